/*
 * Checks how StatusBarUtil colours an activity's status bar. A light colour sets the
 * light-status-bar flag for dark icons, a dark colour clears it, and a non-activity context leaves
 * the window as it was.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilTest {

    @Test
    public void aLightBarGetsDarkIconsADarkOneLightIcons() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = screen.getWindow().getDecorView();

        StatusBarUtil.setStatusBarColor(screen, Color.WHITE);
        assertEquals(Color.WHITE, screen.getWindow().getStatusBarColor());
        // Masking with the flag isolates the light-status-bar bit: white turns it on.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        StatusBarUtil.setStatusBarColor(screen, Color.rgb(0x33, 0x7E, 0xFF));
        // A darker blue clears the bit, so the icons turn light.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        StatusBarUtil.setStatusBarColor(screen.getApplicationContext(), Color.WHITE);  // not a screen: nothing changes
        // The colour is still the blue from the previous call, so the white sent through the
        // application context was ignored.
        assertEquals(Color.rgb(0x33, 0x7E, 0xFF), screen.getWindow().getStatusBarColor());
    }
}
