/*
 * Packs a list of files into one zip with zip4j, using deflate at normal level, plus standard zip
 * encryption when the password is nonblank.
 */
package app.log3;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.lingala.zip4j.ZipFile;

import logbase.Logger;

import java.io.File;
import java.util.List;

public class LogZipper {

    public void zipFiles(List<File> filesToAdd, String zipFileName, String password, String comment) {
        // Parent directories are created first so the archive path can be written.
        new File(zipFileName).getParentFile().mkdirs();
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.DEFLATE); // 设置压缩方法
        parameters.setCompressionLevel(CompressionLevel.NORMAL);
        if (password != null && !password.trim().equalsIgnoreCase("")) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        try {
            ZipFile zipFile = new ZipFile(zipFileName, parameters.isEncryptFiles() ? password.toCharArray() : null);
            // With background execution off, addFile finishes before this method returns, so the
            // caller can check the archive right away.
            zipFile.setRunInThread(false);
            for (File file : filesToAdd) {
                if (file.exists()) {
                    if (!file.getName().endsWith(".txt") || file.exists()) {
                        zipFile.addFile(file, parameters);
                    }
                }
            }
            if (comment != null && !comment.trim().equals("")) {
                zipFile.setComment(comment);
            }
        } catch (Throwable e) {
            Logger.exception("EncodeCompressor", "mixCompressList exception:", e);
        }
    }
}
