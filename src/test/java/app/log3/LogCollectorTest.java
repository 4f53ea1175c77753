package app.log3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pulse.LogCallback;

/**
 * Logs written after the start are found and zipped; a cleared log folder is reported as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

    static class Recorder implements LogCallback {
        final List<String> states = new ArrayList<>();
        Map<String, String> lastParams;
        int count;
        File zip;

        @Override
        public void onFilesFound(int count, long sizeKb) {
            this.count = count;
        }

        @Override
        public void onStateReport(String status, Map<String, String> params) {
            states.add(status);
            lastParams = params;
        }

        @Override
        public void onZipReady(File zipFile) {
            zip = zipFile;
        }
    }

    /** Robolectric starts with external storage removed; a device has it mounted when the app starts. */
    @Before
    public void mountedStorage() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        LogCollector.init(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void writtenLogsAreFoundAndZipped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogService.logInfo("hello from the test");
        File log = new File(LogCollector.getLogsDir(context), "qiyu_sdk.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("hello from the test"));

        Recorder recorder = new Recorder();
        LogCollector.findLogs("task-1", 0, System.currentTimeMillis(), recorder);
        assertEquals(1, recorder.count);
        assertEquals("logs_finding", recorder.states.get(0));
        assertTrue(recorder.zip.exists());
        assertEquals("qiyu_sdk.log", new ZipFile(recorder.zip).getFileHeaders().get(0).getFileName());
    }

    @Test
    public void clearedLogFolderIsReported() {
        // The folder is cleared while the app runs (the writer doesn't make it again), so nothing is found.
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(LogCollector.getLogsDir(context));
        new File(dir, "qiyu_sdk.log").delete();
        dir.delete();

        Recorder recorder = new Recorder();
        LogCollector.findLogs("task-2", 0, System.currentTimeMillis(), recorder);
        assertNull(recorder.zip);
        assertEquals("logs_find_error", recorder.states.get(recorder.states.size() - 1));
        assertEquals("find files error: file not exist", recorder.lastParams.get("findLogsError"));
        assertEquals("task-2", recorder.lastParams.get("taskId"));
    }
}
