package im.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import util.JsonUtils;

/**
 * Converts a message's stored JSON strings to maps and lists and back, and its stored type value
 * to a message type.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    /** Null when the text is empty or doesn't parse; JSON null values become null. */
    public static Map<String, Object> jsonToMap(String json) {
        JSONObject object = JsonUtils.parse(json);
        if (object == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : object.opt(key));
        }
        return map;
    }

    /** Null for a null map; null values are left out. */
    public static String mapToJson(Map<String, Object> map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    public static String listToJson(List<String> list) {
        return list == null ? null : new JSONArray(list).toString();
    }

    /** Null when the text is empty or doesn't parse. */
    public static List<String> jsonToList(String json) {
        JSONArray array = JsonUtils.parseArray(json);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(JsonUtils.getString(array, i));
        }
        return list;
    }

    /** The message type with this stored value, or null. */
    public static com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum toMsgType(int value) {
        for (com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum type : com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * The session after its newest message, with delta more unread; stored as such.
     */
    public static RecentContactImpl buildSessionRecent(MessageImpl message, int delta) {
        RecentContactImpl recent = MessageRepository.getRecentContact(message.getSessionId(), message.getSessionType());
        if (recent == null) {
            recent = new RecentContactImpl(message.getSessionId(), message.getSessionType());
        }
        if (message.getTime() >= recent.getLastMsgTime()) {
            recent.setLastMessage(message);
        }
        recent.setUnreadCount(recent.getUnreadCount() + delta);
        MessageRepository.saveRecentContact(recent);
        return recent;
    }

    /**
     * The messages newer than since.
     */
    public static List<MessageImpl> filterNewMessages(List<MessageImpl> messages, long since) {
        List<MessageImpl> result = new java.util.ArrayList<>();
        for (MessageImpl message : messages) {
            if (message.getTime() > since) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Stores the messages; with notify, the observers hear of them.
     */
    public static void saveMessages(List<MessageImpl> messages, boolean notify) {
        MessageRepository.saveMessages(messages);
        if (notify) {
            hub.NetworkHub.notifyMessages(messages);
        }
    }

    /**
     * Removes the local files of the message's attachment.
     */
    public static void deleteFiles(MessageImpl message) {
        if (message.getThumbPath() != null) {
            new java.io.File(message.getThumbPath()).delete();
        }
        if (message.getAttachment() instanceof attachment.FileAttachment) {
            String path = ((attachment.FileAttachment) message.getAttachment()).getPath();
            if (path != null) {
                new java.io.File(path).delete();
            }
        }
    }

    /**
     * The session record of the message's session takes the message's status (and time, when one
     * is given).
     */
    public static void updateMessageStatus(MessageImpl message, com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum status, long time) {
        RecentContactImpl recent = MessageRepository.getRecentContact(message.getSessionId(), message.getSessionType());
        if (recent != null) {
            recent.setMsgStatus(status);
            if (time > 0) {
                recent.setLastMsgTime(time);
            }
            MessageRepository.saveRecentContact(recent);
        }
    }

    /**
     * The session's record with its unread count counted again from the stored messages.
     */
    public static RecentContactImpl buildRecent(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, RecentContactImpl state) {
        state.setUnreadCount(MessageCounter.countUnread(sessionId, sessionType));
        MessageRepository.saveRecentContact(state);
        return state;
    }
}
