package callback;

import model.session.IMessage;

/** Makes the MessageCallback for a message (MsgViewHolderFactory). */
public interface MessageCallbackFactory {
    MessageCallback create(IMessage message);
}
