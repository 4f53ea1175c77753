package app.database;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Removes a database file that can't be opened, with its journal, so the next open starts anew.
     */
    public static void deleteBackup(Context context, String fileName) {
        File file = fileName.startsWith("/") ? new File(fileName) : context.getDatabasePath(fileName);
        file.delete();
        new File(file.getPath() + "-journal").delete();
    }
}
