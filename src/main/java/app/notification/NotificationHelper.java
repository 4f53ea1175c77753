package app.notification;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.team.MuteFilter;
import config.SdkOptions;
import core.AppContext;
import hub.NetworkHub;
import im.message.MessageImpl;
import im.message.SessionUpdate;

/**
 * Unread counts of the sessions shown on the status bar notification. Once started, each received
 * message the storage announces (NetworkHub MESSAGES, SESSION_UPDATES) is posted through
 * StatusBarNotifier while the options hold a notification config, unless MuteFilter blocks it.
 */
public final class NotificationHelper {

    private static final Map<String, Integer> unreadBySession = new ConcurrentHashMap<>();
    /** The newest message of each session with unread ones. */
    private static final Map<String, MessageImpl> lastBySession = new LinkedHashMap<>();
    private static StatusBarNotifier notifier;

    private static final NetworkHub.Observer RECEIVER = (name, data) -> {
        if (NetworkHub.MESSAGES.equals(name)) {
            for (MessageImpl message : (List<MessageImpl>) data) {
                onReceived(message, 1);
            }
        } else if (NetworkHub.SESSION_UPDATES.equals(name)) {
            for (SessionUpdate update : (List<SessionUpdate>) data) {
                if (update.unreadCount > 0) {
                    onReceived(update.lastMessage, update.unreadCount);
                }
            }
        }
    };

    private NotificationHelper() {
    }

    /** Listens for received messages (once, however often it is called). */
    public static void start() {
        NetworkHub.observe(RECEIVER, false);
        NetworkHub.observe(RECEIVER, true);
    }

    private static synchronized void onReceived(MessageImpl message, int unread) {
        SdkOptions options = AppContext.getOptions();
        if (message == null || message.getDirection() != com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In
                || options == null || options.notificationConfig == null || MuteFilter.isBlocked(message)) {
            return;
        }
        String session = message.getSessionType() + "|" + message.getSessionId();
        unreadBySession.merge(session, unread, Integer::sum);
        lastBySession.put(session, message);
        if (notifier == null) {
            notifier = new StatusBarNotifier();
        }
        notifier.postNotify(message, new LinkedHashMap<>(lastBySession), null, lastBySession.size(), false);
    }

    /** Forgets every count, as after a logout. */
    public static synchronized void reset() {
        unreadBySession.clear();
        lastBySession.clear();
    }
}
