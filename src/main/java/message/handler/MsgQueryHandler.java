/*
 * Converts an offline message list into message objects and completes the request with them; a
 * null list completes with null.
 */
package message.handler;

import java.util.ArrayList;
import java.util.List;

import app.protocol.message.OfflineMessageListNotify;
import event.Event;
import handler.EventHandler;
import im.message.MessageConverter;
import im.message.MessageImpl;
import data.DataRow;

public final class MsgQueryHandler extends EventHandler {
    @Override
    public final void handleResponse(Event evt) {
        // Events of any other type are not completed here.
        if (evt instanceof OfflineMessageListNotify) {
            OfflineMessageListNotify rsp = (OfflineMessageListNotify) evt;

            List<DataRow> messages = rsp.getMessages();
            if(messages == null){
                EventHandler.complete(rsp, null);
                return;
            }
            ArrayList<MessageImpl> result = new ArrayList<MessageImpl>(messages.size());
            // The converted values are not checked, so whatever the converter returns, including
            // null, is added in row order.
            for (DataRow data : messages) {
                MessageImpl message = MessageConverter.fromDataRow(data, false);
                result.add(message);
            }

            EventHandler.complete(rsp, result);
        }
    }
}
