package logbase;

import java.io.File;

import app.log3.FileUtils;

/**
 * Appends lines to the configured log file and keeps it under its capacity.
 */
public class LogWriter {

    private LoggerConfig config;
    private String path;

    final synchronized void open(LoggerConfig config) {
        this.config = config;
        this.path = FileUtils.buildPath(config.dir, config.fileName);
        if (config.isClear) {
            new File(path).delete();
        }
    }

    /**
     * Dropped while the disk has less than the configured minimum free space; once the file
     * reaches its capacity only its newest half is kept.
     */
    final synchronized void write(String line) {
        if (path == null || new File(config.dir).getUsableSpace() < config.minFreeSpace) {
            return;
        }
        FileUtils.appendText(line + "\n", path);
        FileUtils.trimFile(path, config.capacity, config.capacity / 2);
    }
}
