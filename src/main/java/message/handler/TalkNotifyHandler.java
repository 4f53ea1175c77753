package message.handler;

import java.util.Collections;

import app.protocol.message.TalkNotify;
import event.Event;
import handler.EventHandler;
import hub.NetworkHub;
import im.message.MessageConverter;
import im.message.MessageImpl;

/**
 * A message the server pushes (TalkNotify 7/2, 7/101; TalkNotifyV2 7/3): its row handed to
 * NetworkHub.send as a message, as app.message.MessageDispatcher hands a received one on.
 */
public final class TalkNotifyHandler extends EventHandler {
    @Override
    public void handle(Event event) {
        MessageImpl message = event.isAccepted() ? MessageConverter.fromDataRow(((TalkNotify) event).getMessage(), false) : null;
        if (message != null) {
            NetworkHub.send(Collections.singletonList(message));
        }
    }
}
