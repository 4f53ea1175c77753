package app.notification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unread counts of the sessions shown on the status bar notification.
 */
public final class NotificationHelper {

    private static final Map<String, Integer> unreadBySession = new ConcurrentHashMap<>();

    private NotificationHelper() {
    }

    /** Forgets every count, as after a logout. */
    public static void reset() {
        unreadBySession.clear();
    }
}
