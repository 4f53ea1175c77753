// Stand-in for the IM SDK's V2TIMElem: the base of a message's elements, with the progress of a download.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class V2TIMElem {
    public static class V2ProgressInfo {
        public long currentSize;
        public long totalSize;

        public V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }
    }

    /** "Downloads" a file the service keeps under its uuid by copying it to path. */
    static void download(String uuid, String path, V2TIMDownloadCallback callback) {
        File source = uuid == null ? null : IMMessages.storedFile(uuid);
        if (source == null || !source.isFile()) {
            callback.onError(IMService.ERR_INVALID_PARAMETERS, "file not found on the service: " + uuid);
            return;
        }
        try {
            File target = new File(path);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            callback.onError(IMMessages.ERR_IO, e.toString());
            return;
        }
        callback.onProgress(new V2ProgressInfo(source.length(), source.length()));
        callback.onSuccess();
    }
}
