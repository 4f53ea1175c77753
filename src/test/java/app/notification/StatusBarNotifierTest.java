/*
 * Drives the notifier end to end: a local LinkServer accepts the link the provider registry opens
 * for alice and pushes rows over it, while the test watches the shadow notification manager and
 * the started services and broadcasts. Setup opens the link; tearDown resets the options and the
 * notification helper, then closes the channel before the server. posted() polls for the first
 * notification. The tests cover the title and text of a one-to-one message, muted teams and super
 * teams being skipped, and the UI side being woken by a push but not again within two seconds.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import app.database.AppDatabase;
import com.qiyukf.nimlib.service.ResponseReceiver;
import com.qiyukf.nimlib.service.ResponseService;
import channel.ChannelFuture;
import conf.ServerConfig;
import core.AppContext;
import core.ProviderRegistry;
import link.LinkServer;

/**
 * Messages pushed by the link server replacement to alice, as the status bar shows them, and the UI
 * side woken for them (KeepAliveManager).
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarNotifierTest {
    private LinkServer server;
    private ChannelFuture opened;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.qiyukf.unicorn.CustomerServiceSdk.init(context, "key", null);
        // Closes any database still open from an earlier test before the account and server config
        // are set.
        AppDatabase.getInstance().close();
        AppContext.setAccount("alice");
        server = new LinkServer();
        ServerConfig config = new ServerConfig();
        config.linkServer = server.address();
        AppContext.setServerConfig(config);
        opened = ProviderRegistry.getInstance().connect(5000);
        // Waits at most 500 × 10 ms = 5 s for the connect future and does not fail here if the
        // link never opens; a test then fails on its own wait.
        for (int i = 0; i < 500 && !opened.isDone(); i++) {
            Thread.sleep(10);
        }
        notifications = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        AppContext.setOptions(null);
        NotificationHelper.reset();
        opened.getChannel().close();
        server.close();
    }

    private Notification posted() throws InterruptedException {
        for (int i = 0; i < 500 && notifications.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Returns the first notification posted within about 5 s, or null if none appears, so
        // callers assert it is not null.
        return notifications.getAllNotifications().isEmpty() ? null : notifications.getAllNotifications().get(0);
    }

    @Test
    public void aNewMessageIsNotifiedWithItsSenderAndText() throws Exception {
        server.push(4, 4, 200, new LinkServer.Body().writeInt(1)
                .writeRow(0, 0, 1, "alice", 2, "bob", 6, "hello", 7, 100, 11, "n1", 12, 601));
        Notification notification = posted();
        assertNotNull(notification);
        assertEquals("bob", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aMutedTeamsOrSuperTeamsMessageIsNotNotified() throws Exception {
        // Team t1 and super team s1 are stored with mute_mode 1 and t2 with 0, so of the three
        // pushes below only the one for t2 is expected to be shown.
        AppDatabase.getInstance().getDb().execSql("INSERT INTO team (id, name, mute_mode) VALUES (?, ?, ?)", new Object[]{"t1", "quiet", 1});
        AppDatabase.getInstance().getDb().execSql("INSERT INTO team (id, name, mute_mode) VALUES (?, ?, ?)", new Object[]{"t2", "loud", 0});
        AppDatabase.getInstance().getDb().execSql("INSERT INTO super_team (id, name, mute_mode) VALUES (?, ?, ?)", new Object[]{"s1", "hushed", 1});
        server.push(4, 4, 200, new LinkServer.Body().writeInt(1)
                .writeRow(0, 1, 1, "t1", 2, "bob", 6, "muted", 7, 100, 11, "n1", 12, 601));
        server.push(4, 4, 200, new LinkServer.Body().writeInt(1)
                .writeRow(0, 5, 1, "s1", 2, "bob", 6, "hushed", 7, 99, 11, "n0", 12, 600));
        server.push(4, 4, 200, new LinkServer.Body().writeInt(1)
                .writeRow(0, 1, 1, "t2", 2, "bob", 6, "heard", 7, 101, 11, "n2", 12, 602));
        Notification notification = posted();
        assertNotNull(notification);
        // The pushes are sent in order and the wait ends at the first notification, so a
        // notification for either muted row would already be counted here.
        assertEquals(1, notifications.getAllNotifications().size());
        // For a team message the sender is put in front of the text, unlike the one-to-one test,
        // where the sender is the title.
        assertEquals("bob: heard", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPushedMessageWakesTheUiSideOnceInTwoSeconds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server.push(4, 4, 200, new LinkServer.Body().writeInt(1)
                .writeRow(0, 0, 1, "alice", 2, "bob", 6, "hello", 7, 100, 11, "n1", 12, 601));
        Intent started = null;
        // Polls the application shadow for up to 5 s until the push starts a service.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(new ComponentName(context, ResponseService.class), started.getComponent());
        // no vendor push channel reaches the app: the receiver is woken too
        assertEquals(new ComponentName(context, ResponseReceiver.class),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getComponent());

        server.push(4, 4, 200, new LinkServer.Body().writeInt(1)
                .writeRow(0, 0, 1, "alice", 2, "bob", 6, "again", 7, 101, 11, "n2", 12, 602));
        String text = "";
        // Loops until the first posted notification's text shows the second message; posted()
        // itself waits up to 5 s on each pass.
        for (int i = 0; i < 500 && !text.contains("again"); i++) {
            Thread.sleep(10);
            text = String.valueOf(posted().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        assertTrue(text.contains("again"));   // shown, but the UI side was woken less than two seconds ago
        // This is checked only after the second notification is shown, so the service start it
        // could have caused has already had its chance.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
