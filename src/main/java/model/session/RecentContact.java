/*
 * Read-only view of a recent conversation: its session id and type, the last message's time, type,
 * status, sender and content, and the unread count.
 */
package model.session;

import java.io.Serializable;

public abstract interface RecentContact
        extends Serializable
{
    public abstract com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType();

    public abstract long getLastMsgTime();

    public abstract String getContactId();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum getMsgType();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum getMsgStatus();

    public abstract String getFromAccount();

    public abstract String getContent();

    public abstract int getUnreadCount();
}
