/*
 * Converts the rows of a roaming message batch into messages and completes the request with them;
 * a failed event completes with null.
 */
package message.handler;

import java.util.List;

import app.protocol.message.RoamMsgBatchPush;
import event.Event;
import handler.EventHandler;
import im.message.MessageConverter;
import model.session.IMessage;
import data.DataRow;
import util.CollectionUtils;

/**
 * 消息转换处理器
 * 使用目的：从数据行转换成消息
 */
public final class MsgConvertHandler extends EventHandler{

    private static IMessage toMsgRecord(DataRow data) {
        return MessageConverter.fromDataRow(data, false);
    }

    @Override
    public final void handleResponse(Event evt) {
        if(!evt.isSuccess()){
            EventHandler.complete(evt, null);
            return;
        }

        // A successful event of any other type is never completed here.
        if(evt instanceof RoamMsgBatchPush){
            RoamMsgBatchPush rsp = (RoamMsgBatchPush)evt;
            List<DataRow> array = rsp.getMessages();
            // Rows go through the same converter call, with flag false, that the history handlers
            // use, and the list is filtered as convertFiltered decides.
            List<IMessage> messages = CollectionUtils.convertFiltered(array, true, MsgConvertHandler::toMsgRecord);
            EventHandler.complete(rsp, messages);
        }
    }
}
