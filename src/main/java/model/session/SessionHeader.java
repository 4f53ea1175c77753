package model.session;

import java.io.Serializable;

/**
 * A message's place in a session: session type, sender and target, client and server times, and
 * the message uuid.
 */
public class SessionHeader implements Serializable {

    private final com.qiyukf.nimlib.sdk.msg.constant.h_2 sessionType;
    private final String fromAccount;
    private final String target;
    private final long time;
    private final long serverTime;
    private final String uuid;

    public SessionHeader(com.qiyukf.nimlib.sdk.msg.constant.h_2 sessionType, String fromAccount, String target, long time, long serverTime, String uuid) {
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.target = target;
        this.time = time;
        this.serverTime = serverTime;
        this.uuid = uuid;
    }

    public com.qiyukf.nimlib.sdk.msg.constant.h_2 getSessionType() {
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
