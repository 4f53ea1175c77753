package device;

import android.content.Context;
import android.media.AudioManager;

/** The device's audio route: speaker on, and whether the chat plays clips through the earpiece. */
public final class DeviceUtils {

    private static boolean earphoneMode;

    private DeviceUtils() {
    }

    public static boolean isSpeakerOn() {
        AudioManager audioManager = (AudioManager) com.qiyukf.unicorn.a_2.x().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    public static boolean isEarphoneMode() {
        return earphoneMode;
    }

    public static void setEarphoneMode(boolean earphone) {
        earphoneMode = earphone;
    }
}
