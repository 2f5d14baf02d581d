// Stand-in for TapTap cloud save's global result callback (TapTap's servers can't be had here).
package com.taptap.sdk.cloudsave.internal;

public interface TapCloudSaveCallback {
    void onResult(int code);
}
