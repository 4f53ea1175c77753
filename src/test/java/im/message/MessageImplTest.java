/*
 * Checks that a MessageImpl written out as its separate JSON strings reads back whole: send
 * options, the push config and map held as remote extension, the local extension, team info and a
 * custom attachment. The reading message gets only those strings and the cached content text, so
 * every value checked has come through the string form.
 */
package im.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.message2.EvaluationMessage;
import model.session.MessageOption;
import model.session.PushConfig;
import model.session.SearchFilter;

/** A message stored as its JSON strings and read back into a new MessageImpl. */
@RunWith(RobolectricTestRunner.class)
public class MessageImplTest {

    @Test
    public void roundTripsConfigExtensionsPushTeamInfoAndAttachment() {
        MessageImpl sent = new MessageImpl();
        // The sender is a Team message and the reader a Ysf one, so the JSON is read back under a
        // different session type.
        sent.setSessionType(SessionTypeEnum.Team);
        sent.setMessageType(MsgTypeEnum.custom.getValue());
        MessageOption option = new MessageOption();
        option.enablePush = false;
        option.enableUnreadCount = false;
        sent.setConfig(option);
        PushConfig push = new PushConfig();
        push.enabled = false;
        push.sound = "ding";
        // Both a PushConfig and a map are set as remote extension. They come back separately
        // through getRemoteExtensionConfig and getRemoteExtension.
        sent.setRemoteExtension(push);
        sent.setRemoteExtension(Collections.<String, Object>singletonMap("order", "42"));
        sent.setLocalExtension(Collections.<String, Object>singletonMap("read", true));
        SearchFilter team = new SearchFilter();
        team.setEnabled(true);
        team.setKeyword("vip");
        team.setAccounts(Arrays.asList("a", "b"));
        sent.setTeamInfo(team);
        // Custom content with cmd 6 is parsed by the message store into the attachment, which is
        // read back below as an EvaluationMessage.
        sent.setAttachment(MessageManager.getInstance().getStore().parse(MsgTypeEnum.custom.getValue(),
                "{\"cmd\":6,\"sessionid\":7,\"message\":\"rate us\"}"));

        MessageImpl read = new MessageImpl();
        read.setSessionType(SessionTypeEnum.Ysf);
        read.setMessageType(MsgTypeEnum.custom.getValue());
        read.setConfigJson(sent.getConfigJson());
        read.setExtensionJson(sent.getExtensionJson());
        read.setRemoteExtJson(sent.getRemoteExtJson());
        read.setExtJson(sent.getExtJson());
        read.setTeamInfoJson(sent.getTeamInfoJson());
        // The reader never gets setAttachment; its attachment is rebuilt from this cached content
        // text.
        read.setCachedText(sent.resolveContent(true));

        assertFalse(read.getConfig().enablePush);
        assertFalse(read.getConfig().enableUnreadCount);
        // enableHistory was never set, so its default must survive the round trip as true.
        assertTrue(read.getConfig().enableHistory);
        assertFalse(read.getRemoteExtensionConfig().enabled);
        assertEquals("ding", read.getRemoteExtensionConfig().sound);
        assertEquals("42", read.getRemoteExtension().get("order"));
        // The Boolean value stays a Boolean, not the string true.
        assertEquals(true, read.getLocalExtension().get("read"));
        assertTrue(read.getTeamInfo().isEnabled());
        assertEquals("vip", read.getTeamInfo().getKeyword());
        assertEquals(Arrays.asList("a", "b"), read.getTeamInfo().getAccounts());
        EvaluationMessage evaluation = (EvaluationMessage) read.getAttachment();
        assertEquals(7, evaluation.getSessionId());
        assertEquals("rate us", evaluation.getContent());
        assertEquals(MsgTypeEnum.custom, read.getMsgType());
    }
}
