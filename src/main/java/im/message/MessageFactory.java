package im.message;

import java.util.List;

import data.DataRow;

/**
 * Messages synced from the server (the row layout of MessageConverter).
 */
public final class MessageFactory {
    private MessageFactory() {
    }

    public static MessageImpl createMessage(DataRow row, boolean incoming) {
        MessageImpl message = MessageConverter.fromDataRow(row, false);
        if (message != null) {
            message.setDirection(incoming ? com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In : com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out);
        }
        return message;
    }

    /** Session type and id: the session the row's message belongs to. */
    public static String getSessionKey(DataRow row) {
        MessageImpl message = MessageConverter.fromDataRow(row, false);
        return message == null ? null : message.getSessionType().getValue() + "/" + message.getSessionId();
    }

    /**
     * A message this device hasn't stored: a new one, where a stored one (sent from here) only
     * takes the server's status.
     */
    public static boolean isSpecialExt(String uuid) {
        return MessageRepository.findByExt(uuid) == null;
    }

    /**
     * The session's update for a batch (oldest first): its newest message, and the received ones
     * as unread.
     */
    public static SessionUpdate buildUpdate(List<MessageImpl> messages, String summary, boolean read) {
        int unread = 0;
        for (MessageImpl message : messages) {
            if (!read && message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In) {
                unread++;
            }
        }
        return new SessionUpdate(messages.get(messages.size() - 1), summary, unread);
    }

    public static void persistMessages(List<MessageImpl> messages) {
        MessageRepository.saveMessages(messages);
    }
}
