/*
 * A static publish-subscribe hub: handlers call its named helpers, and each helper posts a fixed
 * event name with its payload to every registered observer, synchronously on the caller's thread.
 * Observers live in a copy-on-write list, so registering or removing one during a post does not
 * disturb the iteration already running. Two helpers persist data before posting: send(List) saves
 * the messages through MessageRepository, and saveRecord writes the record into the system_msg
 * table.
 */
package hub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.message.MessageImpl;
import im.message.RecentContactImpl;
import model.session.Tagged;

/**
 * Fans out what the handlers store to the observers registered with observe.
 */
public final class NetworkHub {
    /**
     * These are the event names observers switch on, and each helper below posts exactly one of
     * them.
     */
    public static final String MESSAGES = "messages";
    /** Pushed replies that only the message observers hear: not stored, not notified. */
    public static final String REPLIES = "replies";
    public static final String MESSAGE_DELETED = "messageDeleted";
    public static final String SESSION = "session";
    public static final String RECEIPTS = "receipts";
    public static final String MESSAGE = "message";
    public static final String SESSIONS = "sessions";
    public static final String SESSION_UPDATES = "sessionUpdates";
    public static final String STICK_TOP = "stickTop";
    public static final String ROAM_HAS_MORE = "roamHasMore";
    public static final String ROAM_READ = "roamRead";
    public static final String TEAM_RECEIPTS = "teamReceipts";
    public static final String CONTACTS = "contacts";
    public static final String RECORD = "record";
    public static final String CHAT_SYNC = "chatSync";
    public static final String ACCOUNT = "account";
    public static final String LOGOUT = "logout";
    public static final String PIN_ADDED = "pinAdded";
    public static final String PIN_UPDATED = "pinUpdated";
    public static final String PINS_CLEARED = "pinsCleared";
    public static final String SESSION_ADDED = "sessionAdded";
    public static final String SESSION_DELETED = "sessionDeleted";
    public static final String SESSION_UPDATED = "sessionUpdated";

    /**
     * An observer gets the event name and its payload. The payload's type depends on the name, so
     * observers check the name before casting.
     */
    public interface Observer {
        void onEvent(String name, Object data);
    }

    /**
     * Each iteration works on a snapshot, so an observer added in the middle of a post first hears
     * the next post.
     */
    private static final List<Observer> OBSERVERS = new CopyOnWriteArrayList<>();

    private NetworkHub() {
    }

    /**
     * Adding the same observer twice makes it hear each event twice, and one remove call drops
     * only one of those entries.
     */
    public static void observe(Observer observer, boolean register) {
        if (register) {
            OBSERVERS.add(observer);
        } else {
            OBSERVERS.remove(observer);
        }
    }

    /**
     * If an observer throws, the exception reaches the caller and the observers after it in the
     * list are skipped.
     */
    public static void post(String name, Object data) {
        for (Observer observer : OBSERVERS) {
            observer.onEvent(name, data);
        }
    }

    public static void notifyMessages(List<MessageImpl> messages) {
        post(MESSAGES, messages);
    }

    /** Messages the server pushed: stored, then told (MESSAGES). */
    public static void send(List<MessageImpl> messages) {
        // The save runs before the post, so it has already been attempted by the time any observer
        // hears MESSAGES.
        im.message.MessageRepository.saveMessages(messages);
        notifyMessages(messages);
    }

    public static void notifyMessageDeleted(MessageImpl message) {
        post(MESSAGE_DELETED, message);
    }

    public static void updateSession(RecentContactImpl session) {
        post(SESSION, session);
    }

    public static void notifyTags(List<Tagged> receipts) {
        post(RECEIPTS, receipts);
    }

    public static void updateMessage(MessageImpl message) {
        post(MESSAGE, message);
    }

    public static void pushGroupInfos(List<model.session.GroupInfo2> receipts) {
        post(TEAM_RECEIPTS, receipts);
    }

    public static void updateSessions(List<RecentContactImpl> sessions) {
        post(SESSIONS, sessions);
    }

    /** The sessions read up to their times on another device. */
    public static void notifySessionIdentities(List<model.session.SessionIdentity> sessions) {
        post(ROAM_READ, sessions);
    }

    /**
     * This posts under MESSAGE, the same name updateMessage uses, so observers cannot tell a
     * change from an update.
     */
    public static void notifyMessageChanged(MessageImpl message) {
        updateMessage(message);
    }

    public static void notifySessionUpdates(List<im.message.SessionUpdate> updates) {
        post(SESSION_UPDATES, updates);
    }

    public static void notifyStickTop(List<model.session.SessionMeta> sessions) {
        post(STICK_TOP, sessions);
    }

    /** The sessions whose roaming messages have more on the server. */
    public static void notifySessions(List<model.session.SessionEvent> sessions) {
        post(ROAM_HAS_MORE, sessions);
    }

    /** Friends made or unmade by a friend list sync. */
    public static void post(event.ContactChangeEvent event) {
        // This is the one-argument overload: a ContactChangeEvent passed alone is posted under
        // CONTACTS.
        post(CONTACTS, event);
    }

    public static void onAccountChanged(String accountId) {
        post(ACCOUNT, accountId);
    }

    /** Whether the server took the logout. */
    public static void logout(boolean success) {
        post(LOGOUT, success);
    }

    public static void onPinAdded(message.MessagePin pin) {
        post(PIN_ADDED, pin);
    }

    public static void onPinUpdated(message.MessagePin pin) {
        post(PIN_UPDATED, pin);
    }

    public static void onPinsCleared(message.MessagePin pin) {
        post(PINS_CLEARED, pin);
    }

    public static void onSessionAdded(im.message.SessionInfo session) {
        post(SESSION_ADDED, session);
    }

    public static void onSessionDeleted(im.message.SessionInfo session) {
        post(SESSION_DELETED, session);
    }

    public static void onSessionUpdated(im.message.SessionInfo session) {
        post(SESSION_UPDATED, session);
    }

    /** A record synced from the server: kept in system_msg (title as its sender), then told. */
    public static void saveRecord(model.session.MessageRecord record) {
        // INSERT OR REPLACE means a row that conflicts on a unique key is replaced. The title goes
        // into fromid, and unread is set to 1 on every save.
        app.database.AppDatabase.getInstance().getDb().execSql(
                "INSERT OR REPLACE INTO system_msg (messageid,fromid,time,content,unread) VALUES (?,?,?,?,1)",
                new Object[]{record.getId(), record.getTitle(), record.getTimestamp(), record.getContent()});
        post(RECORD, record);
    }

    /**
     * This overload of send only posts the ChatSyncNotice under CHAT_SYNC and stores nothing.
     */
    public static void send(notice.ChatSyncNotice notice) {
        post(CHAT_SYNC, notice);
    }
}
