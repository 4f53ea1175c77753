package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.oppo.OppoPushCallback;
import com.obmelor.deliver.MainActivity;
import com.obmelor.deliver.activity.JumpTempActivity;
import channel.ChannelFuture;
import conf.ServerConfig;
import config.NotificationConfig;
import config.SdkOptions;
import core.AppContext;
import core.ProviderRegistry;
import link.LinkServer;

/**
 * What the OPPO push client reports: its token reaches the link server, a click on its notification
 * opens the entrance activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPushTest {

    @Test
    public void oppoTokenIsCommittedToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.qiyukf.unicorn.CustomerServiceSdk.init(app);
        LinkServer server = new LinkServer();
        ServerConfig config = new ServerConfig();
        config.linkServer = server.address();
        AppContext.setServerConfig(config);
        ChannelFuture opened = ProviderRegistry.getInstance().connect(5000);
        for (int i = 0; i < 500 && !opened.isDone(); i++) {
            Thread.sleep(10);
        }
        new OppoPushCallback().onToken("oppo-token");   // the start asked OPPO's push for the token
        String saved = null;
        for (int i = 0; i < 500 && saved == null; i++) {
            Thread.sleep(10);
            saved = app.getSharedPreferences("mix_push_token", Context.MODE_PRIVATE).getString("value", null);
        }
        // the server took it (type 10 as the id, no certificate name), and the app kept what it accepted
        assertEquals(Arrays.asList("", "oppo-token", 0, Collections.singletonMap(1, "10")), Arrays.asList(server.records.get("3/1")));
        assertEquals("oppo-token", saved);
        opened.getChannel().close();   // no link left open for the chat's sender in other tests
        server.close();
    }

    @Test
    public void clickOpensTheEntranceActivityWithTheExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> payload = new HashMap<>();
        payload.put("nim", "1");
        payload.put("sessionId", "s1");
        new OppoPushCallback().onNotificationClick(app, payload);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), started.getComponent());
        assertEquals("s1", started.getStringExtra("sessionId"));
        assertFalse(started.hasExtra("nim"));

        // a configured entrance activity wins over the launcher; a push that isn't NIM's opens nothing
        SdkOptions options = new SdkOptions();
        options.notificationConfig = new NotificationConfig();
        options.notificationConfig.entranceActivity = JumpTempActivity.class;
        AppContext.setOptions(options);
        new OppoPushCallback().onNotificationClick(app, payload);
        assertEquals(new ComponentName(app, JumpTempActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        AppContext.setOptions(null);
        new OppoPushCallback().onNotificationClick(app, Collections.singletonMap("sessionId", "s1"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
