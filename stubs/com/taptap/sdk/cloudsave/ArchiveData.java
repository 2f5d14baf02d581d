// Stand-in for one TapTap cloud save archive (TapTap's servers can't be had here): its ids, its
// metadata and the bytes of its file.
package com.taptap.sdk.cloudsave;

public class ArchiveData {
    private final String uuid;
    private final String fileId;
    final ArchiveMetadata metadata;
    final byte[] data;

    ArchiveData(String uuid, String fileId, ArchiveMetadata metadata, byte[] data) {
        this.uuid = uuid;
        this.fileId = fileId;
        this.metadata = metadata;
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return metadata.name;
    }

    public String getExtra() {
        return metadata.extra;
    }
}
