/*
 * Checks the log collection path. LogService writes to qiyu_sdk.log in the collector's logs
 * folder, and LogCollector.findLogs searches a time window and reports through a LogCallback. The
 * zip it makes is then uploaded by UploadClient. Each test first marks external storage as mounted
 * and initialises the collector. The upload test puts a proxy MessageService on the EventBus that
 * takes the file and supplies a url. It also runs a local HttpServer as the report endpoint, then
 * waits for the upload's success and the report form.
 */
package app.log3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qiyukf.unicorn.LocalMessageService;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.storage.StorageUtils;
import attachment.FileAttachment;
import core.EventBus;
import json.JsonBinder;
import message.api.MessageService;
import pulse.LogCallback;
import util.JsonUtils;

/**
 * Logs written after the start are found, zipped and uploaded; a cleared log folder is reported as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

    /**
     * Records what findLogs reports: the found count, each status in order, the params of the last
     * status only, and the zip file.
     */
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
        // The collector is initialised only after storage is marked as mounted.
        LogCollector.init(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void writtenLogsAreFoundAndZipped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogService.logInfo("hello from the test");
        File log = new File(LogCollector.getLogsDir(context), "qiyu_sdk.log");
        // The log line is read back straight after logInfo returns, so the test relies on it being
        // in the file by then.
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
        // File.delete removes a folder only when it is empty, so the log file is deleted first.
        dir.delete();

        Recorder recorder = new Recorder();
        LogCollector.findLogs("task-2", 0, System.currentTimeMillis(), recorder);
        assertNull(recorder.zip);
        assertEquals("logs_find_error", recorder.states.get(recorder.states.size() - 1));
        // lastParams belongs to the final status, so the error text and the task id are read from
        // the logs_find_error report.
        assertEquals("find files error: file not exist", recorder.lastParams.get("findLogsError"));
        assertEquals("task-2", recorder.lastParams.get("taskId"));
    }

    @Test
    public void zippedLogsAreUploadedAndReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StorageUtils.initStorage(context);
        LogService.logInfo("upload me");
        // The file transfer is the server's (LocalMessageService answers it 503): here it takes the file and gives a url.
        List<FileAttachment> sent = new ArrayList<>();
        // Every call on this proxy, whatever the method, is treated as the file send. It records
        // the attachment, binds a url into it from JSON and answers 200 with that attachment.
        EventBus.register(MessageService.class, (MessageService) Proxy.newProxyInstance(MessageService.class.getClassLoader(),
                new Class<?>[]{MessageService.class}, (proxy, method, args) -> {
                    sent.add((FileAttachment) args[0]);
                    JsonBinder.bind(args[0], JsonUtils.parse("{\"url\":\"http://nos/logs.zip\"}"));
                    return new LocalMessageService.Answered<>(200, args[0]);
                }));
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        // Port 0 picks a free port. The handler keeps each report body and answers 200 with -1,
        // which means no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Sends the report to this local server through the static reportUrl.
        pulseapi.HttpClient.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        // The upload is started from onZipReady after the zip is recorded, so it runs once the zip
        // exists.
        Recorder recorder = new Recorder() {
            @Override
            public void onZipReady(File zipFile) {
                super.onZipReady(zipFile);
                UploadClient.uploadFile(context, "app-1", zipFile, 1, "task-3", new UploadClient.UploadCallback() {
                    public void onFailed(int code) { outcome.add("failed " + code); }
                    public void onException(Throwable th) { outcome.add("exception " + th); }
                    public void onSuccess() { outcome.add("success"); }
                });
            }
        };
        try {
            LogCollector.findLogs("task-3", 0, System.currentTimeMillis(), recorder);
            // poll gives null if no outcome arrives within 10 s, which fails the assertion instead
            // of hanging.
            assertEquals("success", outcome.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // The attachment handed to the proxy must point to a file with the same bytes as the zip.
        assertArrayEquals(Files.readAllBytes(recorder.zip.toPath()), Files.readAllBytes(new File(sent.get(0).getPath()).toPath()));
        // take blocks until the server has stored a report body.
        String report = reports.take();
        // The body is form-encoded, so the url appears in percent-encoded form.
        assertTrue(report, report.contains("url=http%3A%2F%2Fnos%2Flogs.zip") && report.contains("taskId=task-3")
                && report.contains("status=finish") && report.contains("appId=app-1"));
    }
}
