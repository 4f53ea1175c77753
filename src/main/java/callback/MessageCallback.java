package callback;

import android.content.Context;

import model.session.IMessage;

/** Per-message hook of the chat list: whether showing the message marks it read. */
public interface MessageCallback {
    boolean shouldMarkRead(Context context, IMessage message, boolean hasRead);
}
