package file;

import android.text.TextUtils;

import java.io.File;

import attachment.FileAttachment;
import model.session.IMessage;

/** Where a file message's file stands. */
public final class FileDownloadUtils {

    private FileDownloadUtils() {
    }

    /** The file is on this device. */
    public static boolean isDownloaded(IMessage message) {
        String path = ((FileAttachment) message.getAttachment()).getPath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The file can no longer be fetched: the server gave no address for it. */
    public static boolean isExpired(IMessage message) {
        return TextUtils.isEmpty(((FileAttachment) message.getAttachment()).getUrl());
    }
}
