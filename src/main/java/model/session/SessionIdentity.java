/*
 * Session key with a time and an extension string. fromProto reads the type code from field 0:
 * null, empty or "1" means peer-to-peer with the id from field 1, and any other value means team
 * with the id from field 3; time and extension come from fields 6 and 7.
 */
package model.session;

import android.text.TextUtils;

import data.DataRow;

public class SessionIdentity
{
    private long                                                    time;
    private String                                                  ext;
    private com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
    private String                                                  sessionId;

    public SessionIdentity(String sessionId,com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType,long time, String ext){
        this.sessionId=sessionId;
        this.sessionType=sessionType;
        this.time=time;
        this.ext=ext;
    }

    public static SessionIdentity fromProto(DataRow row){
        String type = row.getString(0);
        String sessionId;
        com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
        // Example: type "2" selects Team and reads the id from field 3, while a null type selects
        // P2P and field 1.
        if ((TextUtils.isEmpty(type)) || ("1".equals(type)))
        {
            sessionId = row.getString(1);
            sessionType = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.P2P;
        }
        else
        {
            sessionId = row.getString(3);
            sessionType = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Team;
        }
        long time=row.getLong(6);
        String  ext=row.getString(7);

        SessionIdentity identity=new SessionIdentity(sessionId,sessionType,time,ext);

        return identity;
    }

    public String getSessionId()
    {
        return this.sessionId;
    }

    public com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType()
    {
        return this.sessionType;
    }

    public long getTime()
    {
        return this.time;
    }
}
