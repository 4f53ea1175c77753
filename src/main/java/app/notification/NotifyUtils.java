/*
 * Registers the four message notification channels on Android 8+ and derives their ids from the
 * package name. init builds each channel through channel(), passing a sound and vibrate pair, and
 * hands it to the NotificationManager. The id getters are shared by init and by callers that post
 * notifications, so both use the same id strings. Posting to a channel on Android 8+ needs that
 * channel to exist, so init must run before any message notification is shown.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The message notification channels (Android 8 and later): one each for sound and vibration,
 * sound only, vibration only and silent.
 */
final class NotifyUtils {

    private NotifyUtils() {
    }

    static void init(Context context) {
        // NotificationChannel and createNotificationChannel exist only from API 26, so below that
        // there is nothing to register.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating an existing id does not change its sound, vibration or importance, so a
        // change in channel() only reaches installs that get a new id.
        manager.createNotificationChannel(channel(getChannelIdSoundAndVibrate(context), true, true));
        manager.createNotificationChannel(channel(getChannelIdSound(context), true, false));
        manager.createNotificationChannel(channel(getChannelIdVibrate(context), false, true));
        manager.createNotificationChannel(channel(getChannelIdSilent(context), false, false));
    }

    private static NotificationChannel channel(String id, boolean sound, boolean vibrate) {
        // Any audible or vibrating channel gets high importance; only the silent one is low. For
        // example, sound=false, vibrate=true gives IMPORTANCE_HIGH, and both false gives
        // IMPORTANCE_LOW. All four channels show the same name, "Messages".
        NotificationChannel channel = new NotificationChannel(id, "Messages", sound || vibrate
                ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);
        if (!sound) {
            // A new channel plays the default notification sound, so it must be cleared explicitly
            // for the vibrate-only and silent channels.
            channel.setSound(null, null);
        }
        channel.enableVibration(vibrate);
        return channel;
    }

    /** Empty before Android 8, where notifications have no channel; else a channel to be chosen. */
    static String getChannelId(Context context, boolean ignoreMute, boolean fastRefuse, boolean sound, boolean vibrate) {
        return Build.VERSION.SDK_INT < 26 ? "" : getChannelIdSilent(context);
    }

    static String getChannelIdSoundAndVibrate(Context context) {
        // For example, a package named com.example gives "com.example.message.sound_vibrate".
        // Renaming any suffix creates a new channel and leaves the old one registered.
        return context.getPackageName() + ".message.sound_vibrate";
    }

    static String getChannelIdSound(Context context) {
        return context.getPackageName() + ".message.sound";
    }

    static String getChannelIdVibrate(Context context) {
        return context.getPackageName() + ".message.vibrate";
    }

    static String getChannelIdSilent(Context context) {
        return context.getPackageName() + ".message.silent";
    }
}
