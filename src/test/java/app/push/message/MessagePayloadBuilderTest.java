/*
 * Builds one P2P message from alice to bob with roaming turned off and turns it into a payload
 * string with MessagePayloadBuilder. The string is read back as JSON to check the values under
 * numeric string keys and two keys that are left out.
 */
package app.push.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.AppContext;
import im.message.MessageImpl;
import model.session.MessageOption;

/**
 * A message's payload string: its fields under their tags, empty ones left out.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePayloadBuilderTest {

    @Test
    public void aMessageBecomesItsTaggedFields() throws Exception {
        // Signs in as alice, who is also the sender; the session id bob differs from the account.
        AppContext.setAccount("alice");
        MessageImpl message = new MessageImpl();
        message.setSessionType(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.P2P);
        message.setSessionId("bob");
        message.setFromAccount("alice");
        message.setContent("hello");
        message.setTime(100);
        message.setUuid("u1");
        MessageOption option = new MessageOption();
        option.enableRoaming = false;
        message.setConfig(option);

        // The builder returns a JSON string, so it is parsed to read the fields by tag.
        JSONObject payload = new JSONObject(MessagePayloadBuilder.buildPayload(message));
        assertEquals("bob", payload.getString("1"));
        assertEquals("alice", payload.getString("6"));   // the sender's name: the account while none is known
        assertEquals("hello", payload.getString("9"));
        assertEquals("u1", payload.getString("11"));
        assertEquals(0, payload.getInt("107"));
        assertEquals(1, payload.getInt("109"));
        assertFalse(payload.has("5"));   // not the account's own session
        assertFalse(payload.has("15"));   // no push content
    }
}
