/*
 * Minimal serializable view of a session: its type, id and a time.
 */
package model.session;

import java.io.Serializable;

public abstract interface SessionItem extends Serializable {
    public abstract com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType();

    public abstract long getTime();

    public abstract String getSessionId();
}
