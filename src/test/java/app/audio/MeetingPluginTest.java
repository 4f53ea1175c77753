/*
 * Robolectric tests that drive the app's meeting plugin through the Flutter engine's Dart
 * executor, as the Dart side would, and check the audio manager it changes. The first test calls
 * the method channel for the current route, the device list, speaker switching, the app status and
 * an unknown method. The second listens on the route-event channel and checks that events arrive
 * only while it is listened to. Both tests take the engine from the DXApplication instance that
 * Robolectric creates.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.obmelor.deliver.DXApplication;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/**
 * MeetingPlugin as the Dart side calls it on the engine that DXApplication set up.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingPluginTest {
    /**
     * The method channel and event channel names the tests call; they must match the names the
     * plugin registers.
     */
    private static final String CHANNEL = "trtc_meeting_plugin";
    private static final String EVENTS = "trtc_meeting_plugin/route_events";

    @Test
    public void answersRouteAndStatusCallsAndSwitchesTheSpeaker() {
        DXApplication app = (DXApplication) RuntimeEnvironment.getApplication();
        DartExecutor dart = app.flutterEngineInstance.getDartExecutor();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // The test expects a fresh audio manager's current route to show the speaker icon, with
        // two devices listed.
        Map<?, ?> route = (Map<?, ?>) dart.invokeMethod(CHANNEL, "getCurrentRoute", null).value;
        assertEquals("speaker", route.get("icon"));
        List<?> devices = (List<?>) dart.invokeMethod(CHANNEL, "getAvailableDevices", null).value;
        assertEquals(2, devices.size());

        // Switching by typeId returns true and is checked through the speakerphone flag: the
        // speaker turns it on and the earpiece turns it off.
        assertEquals(true, dart.invokeMethod(CHANNEL, "switchToDevice",
                Collections.singletonMap("typeId", AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)).value);
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(true, dart.invokeMethod(CHANNEL, "switchToDevice",
                Collections.singletonMap("typeId", AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)).value);
        assertFalse(audio.isSpeakerphoneOn());

        // The status string must contain the package name, and a method the plugin doesn't know
        // answers not-implemented rather than an error.
        assertTrue(((String) dart.invokeMethod(CHANNEL, "getAppStatus", null).value).contains(app.getPackageName()));
        assertFalse(dart.invokeMethod(CHANNEL, "unknownMethod", null).implemented);
    }

    @Test
    public void routeEventsFollowDeviceChangesWhileListened() {
        DXApplication app = (DXApplication) RuntimeEnvironment.getApplication();
        DartExecutor dart = app.flutterEngineInstance.getDartExecutor();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Listening alone sends nothing: after 600 ms of main-looper time, no event has arrived.
        assertTrue(dart.listen(EVENTS, null));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(dart.received(EVENTS).isEmpty());

        // Changing the output devices to wired headphones must yield exactly one event within 600
        // ms, carrying the headphones icon.
        shadowOf(audio).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        List<MethodCall> events = dart.received(EVENTS);
        assertEquals(1, events.size());
        assertEquals("headphones", ((Map<?, ?>) events.get(0).arguments).get("icon"));

        // After cancel, a further device change brings no event, so the count stays at one.
        dart.cancel(EVENTS, null);
        shadowOf(audio).setOutputDevices(Collections.emptyList());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, dart.received(EVENTS).size());
    }
}
