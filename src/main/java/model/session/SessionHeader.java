package model.session;

import java.io.Serializable;

/**
 * A message's place in a session: session type, sender and target, client and server times, and
 * the message uuid.
 */
public class SessionHeader implements Serializable {

    private final com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
    private final String fromAccount;
    private final String target;
    private final long time;
    private final long serverTime;
    private final String uuid;

    public SessionHeader(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, String fromAccount, String target, long time, long serverTime, String uuid) {
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.target = target;
        this.time = time;
        this.serverTime = serverTime;
        this.uuid = uuid;
    }

    /** From a link record: keys 1 to 6 in the order of the fields. */
    public SessionHeader(data.DataRow row) {
        this(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.typeOfValue(row.getInt(1)), row.getString(2), row.getString(3), row.getLong(4), row.getLong(5), row.getString(6));
    }

    public com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getTarget() {
        return target;
    }

    public long getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }
}
