package app.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import core.AppContext;
import device.DeviceUtils;
import im.message.MessageRepository;
import model.session.IMessage;
import push.mix.MixPushManager;
import token.MixPushToken;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTaskTest {

    @Test
    public void thePushTokenIsSentUntilTaken() throws Exception {
        com.qiyukf.unicorn.a_2.init(RuntimeEnvironment.getApplication());
        AppContext.setAccount("alice");
        CloudSyncTask.syncPendingData();   // no token yet: nothing to send
        assertFalse(DeviceUtils.isPushTokenSynced());

        MixPushManager.updateToken(new MixPushToken(10, "cert", "token-1"));
        CloudSyncTask.syncPendingData();
        CloudSyncTask.syncPendingData();   // taken: not sent again
        assertTrue(DeviceUtils.isPushTokenSynced());
        List<IMessage> sent = MessageRepository.queryMessages(com.qiyukf.unicorn.a_2.y());
        assertEquals(1, sent.size());
        assertEquals("token-1", new JSONObject(sent.get(0).getAttachment().toJson(true)).getString("push_token"));
    }
}
