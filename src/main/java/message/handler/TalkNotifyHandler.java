package message.handler;

import java.util.Collections;

import app.message2.EvaluationConfigMessage;
import app.message2.OrderPage;
import app.message2.WorkSheetListMessage;
import app.protocol.message.TalkNotify;
import app.ui.audio.MsgViewHolderFactory;
import app.ui.audio.UnknownMessageItem;
import event.Event;
import handler.EventHandler;
import hub.NetworkHub;
import im.message.MessageConverter;
import im.message.MessageImpl;

/**
 * A message the server pushes (TalkNotify 7/2, 7/101; TalkNotifyV2 7/3): its row handed to
 * NetworkHub.send as a message, as app.message.MessageDispatcher hands a received one on; a reply
 * for the observers alone is told as REPLIES, neither stored nor notified.
 */
public final class TalkNotifyHandler extends EventHandler {
    @Override
    public void handle(Event event) {
        MessageImpl message = event.isAccepted() ? MessageConverter.fromDataRow(((TalkNotify) event).getMessage(), false) : null;
        if (message == null) {
            return;
        }
        if (isReply(message)) {
            NetworkHub.post(NetworkHub.REPLIES, Collections.singletonList(message));
        } else {
            NetworkHub.send(Collections.singletonList(message));
        }
    }

    /** A reply that only the observers consume (evaluation config, order page, work-sheet list) and no holder shows. */
    private static boolean isReply(MessageImpl message) {
        Object attachment = message.getAttachment();
        return (attachment instanceof EvaluationConfigMessage || attachment instanceof OrderPage || attachment instanceof WorkSheetListMessage)
                && MsgViewHolderFactory.getHolderClass(message) == UnknownMessageItem.class;
    }
}
