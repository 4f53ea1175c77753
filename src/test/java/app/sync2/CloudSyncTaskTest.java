/*
 * Checks that a push token handed over before sign-in is committed once the visitor signs in
 * through the chat screen, and that a later pending-data sync does not send it again. A local
 * LinkServer records each message it receives, and tokensHeld counts those carrying the token.
 */
package app.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.blankj.rxbus.RxBus;
import com.obmelor.deliver.activity.OpenKfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.push.oppo.OppoPushCallback;
import core.AppContext;
import device.DeviceUtils;
import io.dcloud.uniplugin.CustomerService;
import link.LinkServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTaskTest {

    private static long tokensHeld(LinkServer server) {
        // The element at index 6 of each recorded row holds the body that is searched for the
        // token text.
        return server.messages.stream().map(row -> row.get(6)).filter(body -> body.contains("\"push_token\":\"token-1\"")).count();
    }

    @Test
    public void aPushTokenGivenBeforeSignInReachesTheServerOnceSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new OppoPushCallback().onToken("token-1");   // no link yet: its commit is lost
        try (LinkServer server = new LinkServer()) {
            AppContext.getServerConfig().linkServer = server.address();
            // Gives the device a fixed Android ID before the visitor signs in.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "visitor-2");
            RxBus.getDefault().post(new CustomerService());   // the chat's opening signs the visitor in
            // Creates the activity from the intent that posting the event started.
            Robolectric.buildActivity(OpenKfActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // Idles the main looper between sleeps, for up to 5 s, so callbacks posted to it can
            // run until the token is marked synced.
            for (int i = 0; i < 500 && !DeviceUtils.isPushTokenSynced(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(DeviceUtils.isPushTokenSynced());   // taken once the server acked it
            assertEquals(1, tokensHeld(server));
            CloudSyncTask.syncPendingData();
            // Gives any resend 200 ms to reach the server before counting again.
            Thread.sleep(200);
            assertEquals(1, tokensHeld(server));           // taken: not sent again
        }
    }
}
