/*
 * Serializable view of a session's type, id, creation and update times, and extension string.
 */
package model.session;

import java.io.Serializable;

public abstract interface SessionMeta extends Serializable {
    public abstract com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType();

    public abstract long getUpdateTime();

    public abstract long getCreateTime();

    public abstract String getExt();

    public abstract String getSessionId();
}
