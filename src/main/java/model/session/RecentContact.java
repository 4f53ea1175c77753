package model.session;

import java.io.Serializable;

/**
 * Read-only contract: only getters are declared, and it is Serializable.
 */
public abstract interface RecentContact
        extends Serializable
{
    public abstract com.qiyukf.nimlib.sdk.msg.constant.h_2 getSessionType();

    public abstract long getLastMsgTime();

    public abstract String getContactId();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.d_2 getMsgType();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.c_2 getMsgStatus();

    public abstract String getFromAccount();

    public abstract String getContent();

    public abstract int getUnreadCount();
}
