package handler;

import android.content.Context;

import java.util.Map;

/**
 * Takes over a push notification click: true when it handled the click itself.
 */
public interface NotificationClickHandler {
    boolean onNotificationClick(Context context, Map<String, String> extras);
}
