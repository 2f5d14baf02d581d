// Small working replacement for TapTap cloud save, whose servers can't be had here: the archives
// are kept in the process, each with its metadata and the bytes of the file it was given. Answers
// arrive later on the main looper, as the server's do.
package com.taptap.sdk.cloudsave;

import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.cloudsave.internal.TapCloudSaveCallback;
import com.taptap.sdk.cloudsave.internal.TapCloudSaveRequestCallback;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class TapTapCloudSave {
    /** The request error for an archive or file that the store doesn't hold. */
    private static final int ERROR_NOT_FOUND = 404;
    /** The request error for an archive file that can't be read. */
    private static final int ERROR_FILE_UNREADABLE = 400;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, ArchiveData> archives = new LinkedHashMap<>();
    private static TapCloudSaveCallback cloudSaveCallback;

    public static void registerCloudSaveCallback(TapCloudSaveCallback callback) {
        cloudSaveCallback = callback;
    }

    public static void getArchiveList(TapCloudSaveRequestCallback callback) {
        final ArrayList<ArchiveData> list = new ArrayList<>(archives.values());
        mainHandler.post(() -> callback.onArchiveListResult(list));
    }

    public static void getArchiveData(String uuid, String fileId, TapCloudSaveRequestCallback callback) {
        final ArchiveData archive = archives.get(uuid);
        if (archive == null || !archive.getFileId().equals(fileId)) {
            answerError(callback, ERROR_NOT_FOUND, "Archive file not found: " + uuid + "/" + fileId);
            return;
        }
        mainHandler.post(() -> callback.onArchiveDataResult(archive.data.clone()));
    }

    public static void createArchive(ArchiveMetadata metadata, String path, String coverPath, TapCloudSaveRequestCallback callback) {
        final byte[] data = readFile(path, callback);
        if (data == null) {
            return;
        }
        final ArchiveData archive = new ArchiveData(UUID.randomUUID().toString(), UUID.randomUUID().toString(), metadata, data);
        archives.put(archive.getUuid(), archive);
        mainHandler.post(() -> callback.onArchiveCreated(archive));
    }

    /** Replaces the archive's metadata and bytes; it keeps its uuid and file id. */
    public static void updateArchive(String uuid, ArchiveMetadata metadata, String path, String coverPath, TapCloudSaveRequestCallback callback) {
        final ArchiveData old = archives.get(uuid);
        if (old == null) {
            answerError(callback, ERROR_NOT_FOUND, "Archive not found: " + uuid);
            return;
        }
        final byte[] data = readFile(path, callback);
        if (data == null) {
            return;
        }
        final ArchiveData archive = new ArchiveData(uuid, old.getFileId(), metadata, data);
        archives.put(uuid, archive);
        mainHandler.post(() -> callback.onArchiveUpdated(archive));
    }

    public static void deleteArchive(String uuid, TapCloudSaveRequestCallback callback) {
        final ArchiveData archive = archives.remove(uuid);
        if (archive == null) {
            answerError(callback, ERROR_NOT_FOUND, "Archive not found: " + uuid);
            return;
        }
        mainHandler.post(() -> callback.onArchiveDeleted(archive));
    }

    /** Returns the file's bytes, or null after answering the request error. */
    private static byte[] readFile(String path, TapCloudSaveRequestCallback callback) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException | RuntimeException e) {
            answerError(callback, ERROR_FILE_UNREADABLE, "Archive file unreadable: " + path);
            return null;
        }
    }

    private static void answerError(TapCloudSaveRequestCallback callback, int error, String message) {
        mainHandler.post(() -> callback.onRequestError(error, message));
    }
}
