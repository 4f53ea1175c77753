/*
 * Drives the file picker end to end. FilePickerBuilder, started from a fragment, asks its host
 * activity to start FilePickerActivity. The test builds that activity from the captured intent,
 * taps into a folder and then onto a file. It then reads the chosen path back from the result
 * intent under EXTRA_PATHS.
 */
package app.fileselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.fileselect.ui.activity.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The file picker as FilePickerBuilder opens it: folders open, the tapped file comes back. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /**
     * Reads each list row's item as a String, in adapter order.
     */
    private static String[] names(ListView list) {
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getItemAtPosition(i);
        }
        return names;
    }

    @Test
    public void theBuilderOpensThePickerWhichReturnsTheTappedFile() throws Exception {
        // Builds root/docs holding report.pdf and notes.txt, one byte each, so the root shows one
        // folder and the folder shows two files.
        File root = Files.createTempDirectory("files").toFile();
        File docs = new File(root, "docs");
        docs.mkdir();
        Files.write(new File(docs, "report.pdf").toPath(), new byte[]{1});
        Files.write(new File(docs, "notes.txt").toPath(), new byte[]{2});
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        // The fragment is attached by hand to the host, whose shadow then records the activity the
        // builder starts.
        fragment.onAttach(host);
        new FilePickerBuilder().setFragment(fragment).setRootPath(root.getPath()).setRequestCode(7).limitSizeTo100Mb().start();

        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, opened).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals("docs", names(list)[0]);
        // Tapping row 0 opens docs in the same list.
        list.performItemClick(null, 0, 0);
        assertEquals(2, list.getCount());                                  // notes.txt, report.pdf
        // Row 1 is report.pdf, following the order noted below.
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Collections.singletonList(new File(docs, "report.pdf").getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(FilePickerActivity.EXTRA_PATHS));
    }
}
