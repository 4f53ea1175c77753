package util;

import java.io.File;

/**
 * Names of files fetched from a url.
 */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    /** The local name of the file at url: the url's MD5, so one url always gives one file. */
    public static String localNameOf(String url) {
        return SignUtils.sign(url);
    }

    /** The last part of the path. */
    public static String fileNameOf(String path) {
        return new File(path).getName();
    }
}
