/*
 * Clicks a file download span in a plain activity, once with an empty URL and once with a local
 * URL, and checks which activity, if any, is started.
 */
package app.span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.FileDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.storage.FileType;
import app.storage.StorageUtils;
import attachment.FileAttachment;
import model.session.IMessage;

/**
 * Runs under Robolectric, which builds a real activity whose started intents can be read.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadSpanTest {

    @Test
    public void aFileLinkOpensTheDownloadScreenForItsUrl() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new FileDownloadSpan(chat, "", "报价单.pdf", CustomerServiceSdk.getAppKey()).onClick(null);        // a link without address
        assertNull(shadowOf(chat).getNextStartedActivity());

        String url = "http://127.0.0.1:8080/files/quote.pdf";
        new FileDownloadSpan(chat, url, "报价单.pdf", CustomerServiceSdk.getAppKey()).onClick(null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries a serialized message whose attachment is a file attachment
        // built from the span's URL and name.
        FileAttachment file = (FileAttachment) ((IMessage) started.getSerializableExtra("message")).getAttachment();
        assertEquals(url, file.getUrl());
        assertEquals("报价单.pdf", file.getDisplayName());
        // The local path is placed under the storage directory for files.
        assertTrue(file.getPath().startsWith(StorageUtils.getDirPath(FileType.TYPE_FILE)));
    }
}
