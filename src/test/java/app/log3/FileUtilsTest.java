package app.log3;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/**
 * The log file keeps its newest bytes once it reaches the trigger size, and is left alone below it.
 */
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trimKeepsTheNewestBytes() throws Exception {
        File log = folder.newFile("qiyu_sdk.log");
        Files.write(log.toPath(), "0123456789".getBytes());

        FileUtils.trimFile(log.getPath(), 11, 4);
        assertEquals("0123456789", new String(Files.readAllBytes(log.toPath())));

        FileUtils.trimFile(log.getPath(), 10, 4);
        assertEquals("6789", new String(Files.readAllBytes(log.toPath())));
    }
}
