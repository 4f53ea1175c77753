/*
 * Gathers local log files for a task, zips them and reports progress through a LogCallback. init
 * must run first: it stores both log directory paths and starts LogService in the first one, which
 * also receives the zip. findLogs reports a finding state and collects nonempty files with known
 * name prefixes from both directories. It then reports their count and size and passes the archive
 * to the callback or sends an error state.
 */
package app.log3;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import logbase.Logger;
import pulse.LogCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LogCollector {

    private static String sdkLogDir;
    private static String nimLogDir;
    private static String zipPassword;
    private static String zipComment;
    public static boolean enabled = true;

    /**
     * Any Throwable is swallowed, so a failure can leave the directories unset and the logger
     * unstarted; level 3 and clearing are requested.
     */
    public static void init(Context context, boolean enabled) {
        try {
            LogCollector.enabled = enabled;
            sdkLogDir = getLogsDir(context);
            nimLogDir = getLogDir(context);
            LogService.initLog(sdkLogDir, 3, true);
        } catch (Throwable e) {
        }
    }

    public static void findLogs(String taskId, long startTime, long endTime, LogCallback callback) {
        List<File> files = new ArrayList<>();
        Logger.info("LogPulseClient", "start find log");
        reportState("logs_finding", taskId, null, callback);

        // Each directory is scanned only if its path is nonempty, it exists and listFiles returns
        // non-null; otherwise a line is logged.
        File logDir = new File(sdkLogDir);
        File[] logfiles;
        if (!TextUtils.isEmpty(sdkLogDir) && logDir.exists() && (logfiles = logDir.listFiles()) != null && logDir.length() > 0) {
            for (File file : logfiles) {
                if (file.length() > 0 && file.getName().startsWith("qiyu_sdk")) {
                    files.add(file);
                }
            }
        } else {
            LogService.logInfo("nim log is null");
        }

        File nimLogDirFile = new File(nimLogDir);
        File[] nimLogfiles;
        if (!TextUtils.isEmpty(nimLogDir) && nimLogDirFile.exists() && (nimLogfiles = nimLogDirFile.listFiles()) != null && nimLogDirFile.length() > 0) {
            for (File file : nimLogfiles) {
                if (file.length() > 0 && (file.getName().startsWith("nim_sdk") || file.getName().startsWith("nertc_sdk"))) {
                    files.add(file);
                }
            }
        } else {
            LogService.logInfo("nim log is null");
        }

        reportFoundSize(files, callback);
        File file;
        try {
            // sdkLogDir ends with a separator, so the archive gets a random UUID name inside that
            // directory.
            String logFileName = sdkLogDir + UUID.randomUUID().toString() + ".zip";
            LogZipper zipHelper = new LogZipper();
            if (files.size() > 0) {
                LogService.logInfo("encode zip files size is " + files.size());
                zipHelper.zipFiles(files, logFileName, zipPassword, zipComment);
            } else {
                LogService.logInfo("encode zip error files  is not exist");
            }
            file = new File(logFileName);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("findLogsError", "find files error:" + e);
            reportState("logs_find_error", taskId, params, callback);
            return;
        }
        // The archive is missing when no files were found or when LogZipper caught an error, since
        // it only logs failures; either way logs_find_error is sent instead of onZipReady.
        if (!file.exists()) {
            Map<String, String> params = new HashMap<>();
            params.put("findLogsError", "find files error: file not exist");
            reportState("logs_find_error", taskId, params, callback);
        } else {
            callback.onZipReady(file);
        }
    }

    /**
     * Empty when storage is not mounted or the external files directory is unavailable; otherwise
     * a path ending in logs and a separator. getLogDir differs only by ending in log.
     */
    public static String getLogsDir(Context context) {
        String root = "";
        String storageStatus = Environment.getExternalStorageState();
        if (storageStatus.equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir == null) {
                return "";
            }
            root = externalDir.getAbsolutePath().concat("/").concat("com.qiyukf.unicorn/");
            return root + "logs" + File.separator;
        }
        return root;
    }

    public static String getLogDir(Context context) {
        String root = "";
        String storageStatus = Environment.getExternalStorageState();
        if (storageStatus.equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalFilesDir(null);
            if (file == null) {
                return "";
            }
            root = file.getAbsolutePath().concat("/").concat("com.qiyukf.unicorn/");
            return root + "log" + File.separator;
        }
        return root;
    }

    /**
     * Each file is truncated to whole kilobytes before summing, so two 1500-byte files count as 2.
     * A null or empty list only logs and skips onFilesFound.
     */
    private static void reportFoundSize(List<File> files, LogCallback callback) {
        if (files != null && files.size() != 0) {
            long fileSize = 0;
            int files_count = 0;
            for (File file : files) {
                files_count += 1;
                fileSize += file.length() / 1024;
            }
            Logger.info("LogPulseClient", "reportFoundSize files  fileSize= " + fileSize);
            callback.onFilesFound(files_count, fileSize);
        } else {
            Logger.info("LogPulseClient", "files not found");
        }
    }

    /**
     * Drops the report when taskId or status is empty. Otherwise it adds taskId and a local time
     * stamp to params, creating the map when null and changing the caller's map in place. If
     * formatting fails, epoch milliseconds go under currentTime instead.
     */
    public static void reportState(String status, String taskId, Map<String, String> params, LogCallback callback) {
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(status)) {
            Logger.info("LogPulseClient", "reportState error ,taskId=" + taskId);
            return;
        }
        String currentTime = System.currentTimeMillis() + "";
        if (params == null) {
            params = new HashMap<>();
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            String date = simpleDateFormat.format(calendar.getTime());
            params.put("taskId", taskId);
            params.put("time", date);
        } catch (Exception e) {
            Logger.error("LogPulseClient", "reportState error:", e);
            params.put("taskId", taskId);
            params.put("currentTime", currentTime);
        }
        callback.onStateReport(status, params);
        LogService.logInfo("reportState  status= " + status);
    }
}
