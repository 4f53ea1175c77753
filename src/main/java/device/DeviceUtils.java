package device;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's audio route: speaker on, and whether the chat plays clips through the earpiece; the
 * settings of the device's storage key (app.util.CryptoUtil).
 */
public final class DeviceUtils {

    private static boolean earphoneMode;
    private static volatile String syncedPushToken;

    private DeviceUtils() {
    }

    public static boolean isSpeakerOn() {
        AudioManager audioManager = (AudioManager) com.qiyukf.unicorn.CustomerServiceSdk.getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    public static boolean isEarphoneMode() {
        return earphoneMode;
    }

    public static void setEarphoneMode(boolean earphone) {
        earphoneMode = earphone;
    }

    /** The device's Android id. */
    public static String getDeviceId() {
        return android.provider.Settings.Secure.getString(com.qiyukf.unicorn.CustomerServiceSdk.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /** The push token the vendor's push client gave (push.mix.MixPushManager); null when none. */
    public static String getPushToken() {
        token.MixPushToken token = push.mix.MixPushManager.getCurrentToken();
        return token == null ? null : token.getValue();
    }

    /** Whether the current push token reached the customer-service server. */
    public static boolean isPushTokenSynced() {
        String token = getPushToken();
        return token != null && token.equals(syncedPushToken);
    }

    public static void markPushTokenSynced() {
        syncedPushToken = getPushToken();
    }

    private static android.content.SharedPreferences keySettings() {
        return com.qiyukf.unicorn.CustomerServiceSdk.getContext().getSharedPreferences("ysf_device_key", Context.MODE_PRIVATE);
    }

    /** 1 (the default): the device's Android id takes part in the storage key; else the key seed alone. */
    public static int getKeyMode() {
        return keySettings().getInt("key_mode", 1);
    }

    /** A random seed of the storage key, made on first use and kept. */
    public static String getKeySeed() {
        String seed = keySettings().getString("key_seed", null);
        if (seed == null) {
            seed = util.StringUtil.randomUuid();
            keySettings().edit().putString("key_seed", seed).apply();
        }
        return seed;
    }

    /** The Android id kept for the storage key; null until set. */
    public static String getAndroidId() {
        return keySettings().getString("android_id", null);
    }

    public static void setAndroidId(String androidId) {
        keySettings().edit().putString("android_id", androidId).apply();
    }

    /** When the evaluation form of this message was recorded as arrived (ms), 0 when never. */
    public static long getEvaluationTime(String messageId) {
        return com.qiyukf.unicorn.CustomerServiceSdk.getContext().getSharedPreferences("ysf_evaluation", Context.MODE_PRIVATE).getLong(messageId, 0L);
    }
}
