package im.message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.session.IMessage;

/**
 * The chat's message store, kept in memory in the order messages came, by message uuid (getExt).
 * The storage issue puts the database behind these members.
 */
public final class MessageRepository {

    private static final Map<String, IMessage> messages = new LinkedHashMap<>();

    private MessageRepository() {
    }

    /** Adds the messages, replacing any with the same uuid. */
    public static synchronized void saveMessages(List<? extends IMessage> list) {
        for (IMessage message : list) {
            messages.put(message.getExt(), message);
        }
    }

    public static synchronized void updateMessage(MessageImpl message) {
        messages.put(message.getExt(), message);
    }

    public static synchronized void deleteMessage(IMessage message) {
        messages.remove(message.getExt());
    }

    public static synchronized IMessage queryMessageById(String uuid) {
        return messages.get(uuid);
    }

    /** The session's messages, oldest first. */
    public static synchronized List<IMessage> queryMessages(String sessionId) {
        List<IMessage> result = new ArrayList<>();
        for (IMessage message : messages.values()) {
            if (message.getSessionId() != null && message.getSessionId().equals(sessionId)) {
                result.add(message);
            }
        }
        return result;
    }
}
