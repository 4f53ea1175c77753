/*
 * Starts the app under Robolectric the way Android does and checks each link in the chain. The
 * application must hold a Flutter engine and a non-null `DXApplication.api`. The launcher activity
 * must attach to that same cached engine. A call sent through the engine's Dart executor must
 * reach the trtc_meeting_plugin channel. Each step prints what it saw, so the test output also
 * serves as a start-up log.
 */
package com.obmelor.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The program's start as Android runs it: DXApplication, then the launcher. Prints what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsApplicationAndLauncher() {
        // Robolectric builds the application declared in the manifest, so this cast only succeeds
        // if DXApplication is the class the app registers.
        DXApplication app = (DXApplication) RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " (DXApplication.app set: " + (DXApplication.app == app) + ")");
        assertNotNull(app.flutterEngineInstance);
        assertNotNull(DXApplication.api);

        // `setup()` runs create, start and resume, so the engine the launcher chose is already
        // attached when it is read below.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("launcher: " + main.getClass().getName() + ", on the cached engine: "
                + (((MainActivity) main).getFlutterEngine() == app.flutterEngineInstance));
        // This uses identity rather than a null check: a second, freshly built engine would be
        // non-null but would fail here.
        assertSame(app.flutterEngineInstance, ((MainActivity) main).getFlutterEngine());

        DartExecutor dart = app.flutterEngineInstance.getDartExecutor();
        // The null argument means the call carries no payload; the reply's value is printed and
        // then must begin with "Android ".
        DartExecutor.Reply version = dart.invokeMethod("trtc_meeting_plugin", "getPlatformVersion", null);
        System.out.println("Dart -> trtc_meeting_plugin.getPlatformVersion: " + version.value);
        assertTrue(String.valueOf(version.value).startsWith("Android "));
        assertTrue("clipboard guard answers for the platform handler",
                app.flutterEngineInstance.getPlatformChannel().clipboardHasStrings());
        System.out.println("clipboard guard installed: Dart's Clipboard.hasStrings -> true");
        // The launcher must still be running after setup, not finished.
        assertEquals(false, main.isFinishing());
    }
}
