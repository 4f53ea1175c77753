/*
 * Uploads a collected log file and reports the outcome through HttpClient. uploadFile copies the
 * file into app storage, wraps the copy in a FileAttachment and hands it to MessageService. On
 * status 200, reportUploadSuccess posts the returned URL with status finish and forwards the reply
 * to the UploadCallback. reportUploadFailure posts an error status with an empty URL. Both report
 * methods make their network call on a new thread.
 */
package app.log3;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.storage.FileType;
import app.storage.StorageUtils;

import core.EventBus;
import core.ResultCallback;
import service.Callback2;

import pulseapi.HttpClient;

import filecopy.FileCopier;

import message.api.MessageService;

import attachment.FileAttachment;

import util.StringUtil;

import org.apache.commons.io.FilenameUtils;

import logbase.Logger;

import java.io.File;

public class UploadClient {
    public static void uploadFile(final Context context, final String appId, File file, final long count, final String taskId, final UploadCallback callback) {
        try {
            String filePath = file.getPath();
            Logger.info("UploadClient", "upload file path = " + filePath);
            String fileName = FilenameUtils.getBaseName(filePath) + "." + StringUtil.getExtension(filePath);
            String internalFileName = StorageUtils.getOrCreateFilePath(fileName, FileType.TYPE_FILE);
            long fileSize = FileCopier.copy(filePath, internalFileName);
            // A copy result of -1 ends here with only a log line; no failure report is sent and
            // callback is not called.
            if (fileSize == -1) {
                Logger.info("UploadClient", "upload file copy file error");
                return;
            }
            File copyFile = new File(internalFileName);
            FileAttachment attachment = new FileAttachment();
            attachment.setPath(copyFile.getPath());
            attachment.setSize(copyFile.length());
            attachment.setDisplayName(copyFile.getName());
            EventBus.getService(MessageService.class).downloadAttachment(attachment).setCallback(new Callback2<FileAttachment>() {
                @Override
                public void onResult(int statusCode, FileAttachment fileAttachment, Throwable throwable) {
                    // Any status other than 200 is only logged; neither the success report nor the
                    // callback follows.
                    if (statusCode == 200) {
                        Logger.info("UploadClient", "upload file to nos success");
                        UploadClient.reportUploadSuccess(context, appId, fileAttachment.getUrl(), count, taskId, callback);
                        return;
                    }
                    Logger.info("UploadClient", "upload file to nos error code= " + statusCode);
                }
            });
        } catch (Exception e) {
            Log.i("UploadClient", "upload file catch e:" + e);
            Logger.error("UploadClient", "upload file catch", e);
            reportUploadFailure(context, appId, "upload_error", taskId, "upload file catch e" + e);
        }
    }

    /**
     * Returns at once because the report runs on a new thread, and its outcome is only logged.
     * device is the brand and OS release joined by $$, with an empty URL and a count of 0.
     */
    public static void reportUploadFailure(final Context context, final String appId, final String status, final String taskId, final String errorMsg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.info("UploadClient", "uploadFail,status = " + status);
                String device = Build.BRAND + "$$" + Build.VERSION.RELEASE;
                HttpClient.reportUploadResult("", taskId, 0L, device, status, errorMsg, appId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer num) {
                        Logger.info("UploadClient", "uploadPulseError is success");
                    }

                    @Override
                    public void onException(Throwable th) {
                        Logger.error("UploadClient", "uploadPulseError is exception", th);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.info("UploadClient", "uploadPulseError is error errorCode= " + code);
                    }
                });
            }
        }).start();
    }

    /**
     * Reports status finish with the URL and count on a new thread, then forwards the report's
     * success, exception or failure code to uploadCallback when it is non-null.
     */
    private static void reportUploadSuccess(final Context context, final String appId, final String fileUrl, final long count, final String taskId, final UploadCallback uploadCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.info("UploadClient", "uploadSuccess, fileUrl = " + fileUrl);
                String device = Build.BRAND + "$$" + Build.VERSION.RELEASE;
                HttpClient.reportUploadResult(fileUrl, taskId, count, device, "finish", "", appId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer num) {
                        UploadCallback callback = uploadCallback;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onException(Throwable th) {
                        if (uploadCallback != null) {
                            uploadCallback.onException(th);
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        if (uploadCallback != null) {
                            uploadCallback.onFailed(i);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Receives the outcome of the success report: onFailed gets the code HttpClient returned, and
     * onException gets its throwable.
     */
    public interface UploadCallback {
        void onFailed(int i);

        void onException(Throwable th);

        void onSuccess();
    }
}
