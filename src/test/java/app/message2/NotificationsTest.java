/*
 * Checks that the attachment parser taken from the message manager rebuilds custom, service and
 * team notification payloads. Each annotated class in three source folders is filled with sample
 * values, written to JSON, parsed back, and compared by class, JSON and content text. A few
 * hand-written payloads then cover a card with only a command, fields of the wrong type, team
 * notifications, and input the parser rejects with null.
 */
package app.message2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import annotation.AttachmentType;
import im.message.AttachmentParser;
import im.message.MessageManager;
import json.Samples;
import model.AttachmentBase;
import session.MultiTargetAttachment;
import session.MuteAttachment;
import tag.MessageType2;

/** Incoming notification JSON turned into attachments through the one registry. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * A single parser instance, reached through the manager's singleton, serves both tests.
     */
    private final AttachmentParser parser = MessageManager.getInstance().getStore();

    @Test
    public void eachNotificationComesBackAsItsClassWithItsFieldsAndContent() throws Exception {
        com.qiyukf.unicorn.CustomerServiceSdk.init(RuntimeEnvironment.getApplication());
        int notifications = 0;
        for (String folder : new String[]{"app/message2", "app/worksheet", "message/attachment"}) {
            for (Class<?> type : Samples.classesIn(folder)) {
                // Only classes carrying one of the two annotations are registered notifications;
                // the other classes in these folders are skipped and not counted.
                if (type.getAnnotation(AttachmentType.class) == null && type.getAnnotation(MessageType2.class) == null) {
                    continue;
                }
                AttachmentBase sent = (AttachmentBase) Samples.newInstance(type);
                Samples.fill(sent);
                String json = sent.toJson(false);
                AttachmentBase received = (AttachmentBase) parser.parse(MsgTypeEnum.custom.getValue(), json);
                assertSame(type, received.getClass());
                // The class name is the failure message, so a broken round trip names the class
                // whose JSON changed.
                assertEquals(type.getName(), json, received.toJson(false));
                assertEquals(type.getName(), sent.getContent(), received.getContent());
                notifications++;
            }
        }
        // Counts the annotated classes found, so adding or removing one in these folders changes
        // this number.
        assertEquals(62, notifications);

        AttachmentBase card = (AttachmentBase) parser.parse(MsgTypeEnum.custom.getValue(), "{\"cmd\":89761}");
        assertEquals("[卡片消息]", card.getContent());
        // The service message type with command 6 is parsed as an evaluation message even though
        // its session id is not a number.
        EvaluationMessage evaluation = (EvaluationMessage) parser.parse(MsgTypeEnum.qiyuCustom.getValue(),
                "{\"cmd\":6,\"sessionid\":\"not a number\",\"message\":\"rate us\",\"isclickrerequest\":1}");
        assertEquals("a value of the wrong kind leaves the field as it was", 0, evaluation.getSessionId());
        assertEquals("rate us", evaluation.getContent());
        assertTrue(evaluation.isClickRerequest());
    }

    @Test
    public void teamNotificationsAndUnreadableJson() {
        MuteAttachment mute = (MuteAttachment) parser.parse(MsgTypeEnum.notification.getValue(),
                "{\"id\":3,\"data\":{\"ids\":[\"a\",\"b\"],\"mute\":1}}");
        assertEquals(Arrays.asList("a", "b"), mute.getIds());
        assertTrue(mute.isMute());
        MultiTargetAttachment one = (MultiTargetAttachment) parser.parse(MsgTypeEnum.notification.getValue(),
                "{\"id\":2,\"data\":{\"id\":\"c\"}}");
        assertEquals(Arrays.asList("c"), one.getIds());

        // Each of these returns null: JSON cut off mid-object, a command no class is registered
        // for, and a team notification with no data object.
        assertNull(parser.parse(MsgTypeEnum.custom.getValue(), "{\"cmd\":6,"));
        assertNull(parser.parse(MsgTypeEnum.custom.getValue(), "{\"cmd\":424242}"));
        assertNull(parser.parse(MsgTypeEnum.notification.getValue(), "{\"id\":3}"));
    }
}
