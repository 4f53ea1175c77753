package im.message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import core.AppState;
import data.DataRow;

/**
 * Synced messages grouped against the ones this account deleted for itself (delete_message_record):
 * those are not stored again.
 */
public final class MessageGroups {
    private MessageGroups() {
    }

    public static final class GroupResult {
        public final List<MessageImpl> ready = new ArrayList<>();
        public final List<MessageImpl> pending = new ArrayList<>();

        public boolean hasReady() {
            return !ready.isEmpty();
        }

        public boolean hasPending() {
            return !pending.isEmpty();
        }
    }

    /** The uuids of the messages that were deleted here. */
    public static Set<String> collectKeys(List<MessageImpl> messages) {
        Set<String> keys = new HashSet<>();
        for (MessageImpl message : messages) {
            if (MessageRepository.isDeleted(message.getExt())) {
                keys.add(message.getExt());
            }
        }
        return keys;
    }

    /** The messages but those with these uuids. */
    public static List<MessageImpl> filterBy(List<MessageImpl> messages, Set<String> keys) {
        return split(messages, keys).ready;
    }

    public static GroupResult split(List<MessageImpl> messages, Set<String> keys) {
        GroupResult result = new GroupResult();
        for (MessageImpl message : messages) {
            (keys.contains(message.getExt()) ? result.pending : result.ready).add(message);
        }
        return result;
    }

    /** Deleted messages that came again: nothing stays of them. */
    public static void clearPending(List<MessageImpl> messages) {
        for (MessageImpl message : messages) {
            MessageRepository.deleteMessage(message);
        }
    }

    /** The sync time moves to the newest row (7: time). */
    public static void markSynced(List<DataRow> rows) {
        for (DataRow row : rows) {
            AppState.setOfflineSyncTime(Math.max(AppState.getOfflineSyncTime(), row.getLong(7)));
        }
    }

    /** The senders' nicknames (sender_nick). */
    public static void saveSessionInfo(List<MessageImpl> messages) {
        for (MessageImpl message : messages) {
            MessageRepository.saveSenderNick(message.getFromAccount(), message.getFromNickName());
        }
    }

    /** The sessions' unread counts, counted again from the stored messages. */
    public static void refreshSessions(List<MessageImpl> messages) {
        for (MessageImpl message : messages) {
            RecentContactImpl recent = MessageRepository.getRecentContact(message.getSessionId(), message.getSessionType());
            if (recent != null) {
                MessageHelper.buildRecent(message.getSessionId(), message.getSessionType(), recent);
            }
        }
    }

    public static SessionUpdate buildSessionUpdate(MessageImpl last) {
        return new SessionUpdate(last, last.getContent(), 0);
    }
}
