package session;

import model.session.IMessage;

/** What the sending side knows of a message. */
public final class MessageSender {

    private MessageSender() {
    }

    /** The value of the message's session type (SessionTypeEnum). */
    public static int getSessionType(IMessage message) {
        return message.getSessionType().getValue();
    }
}
