package im.message;

import java.util.List;

import core.AppContext;
import data.DataRow;

/**
 * A message as the link carries it: 0 session type, 1 to account, 2 from account, 6 body, 7 time,
 * 8 message type, 11 uuid, 12 server time.
 */
public final class MessageConverter {
    private MessageConverter() {
    }

    /**
     * A message that the signed-in account sent is outgoing; with sessions of one peer it is filed
     * under the other side. Its attachment is parsed from the body by the message type.
     */
    public static MessageImpl fromDataRow(DataRow row, boolean served) {
        String uuid = row.getString(11);
        if (uuid == null) {
            return null;
        }
        MessageImpl message = new MessageImpl();
        message.setUuid(uuid);
        message.setSessionType(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.typeOfValue(row.getInt(0)));
        String from = row.getString(2);
        boolean out = from != null && from.equals(AppContext.getAccount());
        message.setFromAccount(from);
        message.setSessionId(out || message.getSessionType() != com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.P2P ? row.getString(1) : from);
        message.setDirection(out ? com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out : com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setContent(row.getString(6));
        message.setTime(row.getLong(7));
        message.setMessageType(row.getInt(8));
        message.setCachedText(row.getString(6));
        message.setServerTime(row.getLong(12));
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        message.setServed(served);
        return message;
    }

    public static void insertMessages(List<MessageImpl> messages) {
        MessageRepository.saveMessages(messages);
    }
}
