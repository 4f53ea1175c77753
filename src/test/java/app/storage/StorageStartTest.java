package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start (DXApplication) makes the storage directories; paths are built inside them.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageStartTest {
    @Test
    public void directoriesExistAfterStart() {
        Context context = RuntimeEnvironment.getApplication();
        File root = context.getExternalFilesDir(null);
        for (FileType type : FileType.values()) {
            assertTrue(type.name(), new File(root, type.getSubDir()).isDirectory());
        }
        assertTrue(new File(root, ".nomedia").exists());
        assertEquals(new File(root, "temp/a.jpg").getPath(), StorageUtils.getOrCreateFilePath("a.jpg", FileType.TYPE_TEMP));
        // Only a file that exists is given back by getFilePath.
        assertEquals("", StorageUtils.getFilePath("a.jpg", FileType.TYPE_TEMP));
    }
}
