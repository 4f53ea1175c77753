package pulse;

import java.io.File;
import java.util.Map;

/**
 * Progress of a log collection task: the files found, the states reported and the zip made.
 */
public interface LogCallback {
    void onFilesFound(int count, long sizeKb);

    void onStateReport(String status, Map<String, String> params);

    void onZipReady(File zipFile);
}
