// Stand-in for TapTap cloud save's per-request callback (TapTap's servers can't be had here).
package com.taptap.sdk.cloudsave.internal;

import com.taptap.sdk.cloudsave.ArchiveData;

import java.util.List;

public interface TapCloudSaveRequestCallback {
    void onArchiveCreated(ArchiveData archiveData);

    void onArchiveUpdated(ArchiveData archiveData);

    void onArchiveListResult(List<ArchiveData> archives);

    void onArchiveDataResult(byte[] data);

    void onArchiveCoverResult(byte[] cover);

    void onArchiveDeleted(ArchiveData archiveData);

    void onRequestError(int error, String message);
}
