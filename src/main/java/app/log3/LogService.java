/*
 * Starts the shared file logger for SDK logs and writes info lines through it, filtered by the
 * level given at start.
 */
package app.log3;

import logbase.Logger;
import logbase.LogWriter;
import logbase.LoggerConfig;

/**
 * log服务，主要用于日志的初始化
 */
public class LogService extends Logger {

    private static int logLevel;

    /**
     * Writes when the stored level is 4 or lower; LogCollector passes 3, and before initLog the
     * level is 0, so the check passes in both cases.
     */
    public static void logInfo(String message) {
        if (logLevel <= 4) {
            getInstance().write(formatTag("info"), formatMessage(message));
        }
    }

    public static void initLog(String path, int level, boolean isClear) {
        logLevel = level;
        startLogger("qiyukf", path, "qiyu_sdk.log", level, 16 * 1024 * 1024, 8 * 1024 * 1024, isClear, null);
    }

    private static void startLogger(String
                                            tag, String dir, String
                                            fileName, int level, int capacity, int minFreeSpace, boolean isClear, LoggerConfig.Listener listener) {
        Logger.init(new LogWriter(),
                tag, dir, fileName,
                level, capacity, minFreeSpace,
                isClear, listener);
    }

}
