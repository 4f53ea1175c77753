package status;

import hub.NetworkHub;
import im.message.MessageImpl;

/**
 * Tells the observers the outcome of a send: the message (null when no send matched) and the code.
 */
public final class MessageStatusNotifier {
    public static final String STATUS = "messageStatus";
    private static final MessageStatusNotifier INSTANCE = new MessageStatusNotifier();

    public static MessageStatusNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyStatus(MessageImpl message, short code) {
        NetworkHub.post(STATUS, new Object[]{message, code});
    }
}
