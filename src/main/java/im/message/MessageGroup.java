package im.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model.session.IMessage;

/**
 * Serializable container of a message together with a list of {@link IMessage} objects.
 */
public final class MessageGroup implements Serializable {

    private final MessageImpl message;
    private final long timestamp;
    private final int count;
    private final List<IMessage> messages;

    public MessageGroup(MessageImpl message, long timestamp, int count, List<MessageImpl> list) {
        this.message = message;
        this.timestamp = timestamp;
        this.count = count;
        // The list is copied, so later changes to the caller's list do not show here. A null list
        // throws NullPointerException.
        this.messages = new ArrayList<>(list);
    }
}
