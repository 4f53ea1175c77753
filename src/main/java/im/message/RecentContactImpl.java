package im.message;

import model.session.RecentContact;

/**
 * A session of the recent-contact list (a row of lstmsg).
 */
public final class RecentContactImpl implements RecentContact {
    private String contactId;
    private com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
    private String messageId;
    private String fromAccount;
    private String content;
    private int msgType;
    private com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum msgStatus;
    private long time;
    private int unreadCount;

    public RecentContactImpl(String contactId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /**
     * The session as its latest message leaves it.
     */
    void setLastMessage(MessageImpl message) {
        messageId = message.getExt();
        fromAccount = message.getFromAccount();
        content = message.getContent();
        msgType = message.getMessageType();
        msgStatus = message.getStatus();
        time = message.getTime();
    }

    @Override
    public com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public long getLastMsgTime() {
        return time;
    }

    void setLastMsgTime(long time) {
        this.time = time;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    public String getRecentMessageId() {
        return messageId;
    }

    void setRecentMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum getMsgType() {
        return MessageHelper.toMsgType(msgType);
    }

    int getMsgTypeValue() {
        return msgType;
    }

    void setMsgTypeValue(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public String getContent() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
