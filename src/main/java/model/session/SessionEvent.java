/*
 * Session event parsed from a DataRow whose fields are strings: time and server id are parsed as
 * longs from fields 7 and 12, the type code in field 0 decides team or peer-to-peer, and fields 1
 * and 2 supply the session id and an account. All four fields are final, and toString prints them
 * all.
 */
package model.session;

import java.io.Serializable;

import core.AppContext;
import data.DataRow;

public class SessionEvent
        implements Serializable
{
    private final long                                                    serverId;
    private final long                                                    time;
    private final com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
    private final String                                                  sessionId;

    public SessionEvent(DataRow row)
    {
        // Long.parseLong throws NumberFormatException if either field is null or not numeric, so
        // the row must carry both values.
        this.time = Long.parseLong(row.getString(7));
        this.serverId = Long.parseLong(row.getString(12));
        int kind = 0;
        String type = row.getString(0);
        String sessionId = row.getString(1);
        String account = row.getString(2);
        switch (type){
            case "0":
                kind=2;
                break;
            case "1":
                break;
            case "2":
                kind=1;
                break;
            default:
                // Unknown codes fall to -1 and, like code "0", become peer-to-peer.
                kind=-1;
        }

        // types "1" and "2" are team sessions, everything else is peer-to-peer
        if ((kind == 0) || (kind == 1)) {
            this.sessionType = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Team;
        }
        else
        {
            this.sessionType = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.P2P;
            String currentAccount = AppContext.getAccount();
            // For peer-to-peer the session id becomes the account unless that account is the
            // current user's: with current user a and account b the id is b, while account a keeps
            // the id from field 1.
            if ((currentAccount == null) || (!currentAccount.equals(account))) {
                sessionId = account;
            }
        }

        this.sessionId = sessionId;
    }

    public com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType()
    {
        return this.sessionType;
    }

    public long getTime()
    {
        return this.time;
    }

    public long getServerId()
    {
        return this.serverId;
    }

    public String getSessionId()
    {
        return this.sessionId;
    }

    @Override
    public String toString(){
        return String.format("{sessionId: %s, sessionType: %s, time: %s, serverId: %s}", new Object[] { this.sessionId, this.sessionType, Long.valueOf(this.time), Long.valueOf(this.serverId) });
    }
}
