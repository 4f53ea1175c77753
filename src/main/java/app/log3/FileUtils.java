/*
 * File helpers for logs: appending text, closing streams, building a path inside a directory
 * created on demand, and trimming a file to its newest bytes.
 */
package app.log3;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Returns false for empty text or path and for any write failure; each call opens the file in
     * append mode and closes it.
     */
    public static boolean appendText(String str, String filePath) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filePath, true));
            bufferedWriter.write(str);
            bufferedWriter.flush();
            bufferedWriter.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a missing directory with mkdir when its parent exists and mkdirs otherwise, then
     * joins it to fileName with the platform separator.
     */
    public static String buildPath(String parentPath, String fileName) {
        File parent = new File(parentPath);
        if (!parent.exists()) {
            if (parent.getParentFile().exists()) {
                parent.mkdir();
            } else {
                parent.mkdirs();
            }
        }
        return parentPath + File.separator + fileName;
    }

    /**
     * Synchronized on the class, so trims never overlap. From triggerSize on, it keeps the last
     * trimToSize bytes: a 20 MB file with trimToSize 8 MB is read from 12 MB into a _tmp file,
     * which then replaces the original.
     */
    public static synchronized void trimFile(String filePath, int triggerSize, int trimToSize) {
        File logFile = new File(filePath);
        // logFile的大小判断
        if (logFile.length() < triggerSize) {
            return;
        }
        // 超过Integer.MAX_VALUE的文件直接删除
        if (logFile.length() > 2147483647L) { // Integer.MAX_VALUE
            logFile.delete();
            return;
        }
        File backupFile = new File(filePath + "_tmp");
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(logFile);
            os = new FileOutputStream(backupFile);
            FileChannel from = is.getChannel();
            long size = logFile.length();
            from.position(size - trimToSize);
            // 从已经截取的位置开始转换到新的文件中
            os.getChannel().transferFrom(is.getChannel(), 0L, trimToSize);
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(os);
            backupFile.delete();
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        if (backupFile.exists()) {
            // 删除原来的文件
            if (logFile.delete()) {
                // 将新的文件重命名为原文件
                backupFile.renameTo(logFile);
            }
        }
    }
}
