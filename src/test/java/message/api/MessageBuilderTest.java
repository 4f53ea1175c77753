/*
 * Checks the outgoing messages MessageBuilder creates for one account: text, file, image, video,
 * custom and timestamped messages, each asserted on its type, sender, direction, status or
 * attachment JSON. Files come from a temporary folder, so sizes, extensions and image dimensions
 * are read from real files written by the test.
 */
package message.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat.SessionQuitRequest;
import attachment.FileAttachment;
import attachment.ImageAttachment;
import attachment.VideoAttachment;
import core.AppContext;
import im.message.MessageImpl;
import model.session.IMessage;

/** The outgoing messages MessageBuilder makes. */
@RunWith(RobolectricTestRunner.class)
public class MessageBuilderTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void buildsTextFileImageVideoCustomAndAtMessages() throws Exception {
        // The builder takes the sender from this account, as the fromAccount check shows.
        AppContext.setAccount("me");
        IMessage text = MessageBuilder.createTextMessage("s1", SessionTypeEnum.Ysf, "hello");
        assertEquals(MsgTypeEnum.text, text.getMsgType());
        assertEquals("hello", text.getContent());
        assertEquals("me", text.getFromAccount());
        assertEquals(MsgDirectionEnum.Out, text.getDirection());
        assertEquals(MsgStatusEnum.sending, text.getStatus());

        File doc = folder.newFile("report.pdf");
        // Twelve bytes, so the attachment's size must be 12; the ext comes from the file name.
        new FileOutputStream(doc).write(new byte[12]);
        IMessage file = MessageBuilder.createFileMessage("s1", SessionTypeEnum.Ysf, doc, "Report");
        assertEquals(MsgTypeEnum.file, file.getMsgType());
        JSONObject fileJson = new JSONObject(file.getAttachment().toJson(true));
        assertEquals(12, fileJson.getLong("size"));
        assertEquals("pdf", fileJson.getString("ext"));
        assertEquals("nim_default_im", fileJson.getString("scene"));

        File png = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 30 by 20 PNG, because width and height are read from the image file.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageAttachment image = (ImageAttachment) MessageBuilder.createImageMessage("s1", SessionTypeEnum.Ysf, png, "Photo").getAttachment();
        assertEquals(30, image.getWidth());
        assertEquals(20, image.getHeight());

        // The clip file is empty; duration 3000, width 640 and height 480 are passed in, and only
        // the duration is checked.
        IMessage video = MessageBuilder.createVideoMessage("s1", SessionTypeEnum.Ysf, folder.newFile("clip.mp4"), 3000, 640, 480, "Clip");
        assertEquals(MsgTypeEnum.video, video.getMsgType());
        assertEquals(3000, ((VideoAttachment) video.getAttachment()).getDuration());

        SessionQuitRequest quit = new SessionQuitRequest();
        IMessage custom = MessageBuilder.createCustomMessage("s1", SessionTypeEnum.Ysf, "bye", quit);
        assertEquals(MsgTypeEnum.custom, custom.getMsgType());
        // The custom message holds the very attachment instance passed in, with no config set.
        assertSame(quit, custom.getAttachment());
        assertNull(custom.getConfig());
        FileAttachment shared = new FileAttachment();
        // The return value is unused: the scene is written onto the given attachment and read back
        // from its JSON.
        MessageBuilder.createCustomMessageWithSession("s1", SessionTypeEnum.Ysf, null, shared, null, "scene2");
        assertEquals("scene2", new JSONObject(shared.toJson(true)).getString("scene"));

        MessageImpl at = (MessageImpl) MessageBuilder.createMessageAt("s2", SessionTypeEnum.P2P, 99L);
        // The timestamped message keeps the given time 99 and session, and has no ext.
        assertEquals(99L, at.getTime());
        assertEquals("s2", at.getSessionId());
        assertNull(at.getExt());
    }
}
