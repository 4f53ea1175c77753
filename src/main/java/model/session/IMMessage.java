/*
 * Mutable serializable message value holding session id and type, sender account, time, text
 * content and extension data, plus per-message feature flags and push settings. Every field is
 * written through a plain setter and nothing is validated or derived, so a fresh instance holds
 * nulls and a zero time, except that enable starts true. Getters exist only for session id,
 * session type, sender, time and content; extension, local extension, flags, push settings and the
 * enable switch have setters only.
 */
package model.session;

import java.io.Serializable;
import java.util.Map;

public class IMMessage implements Serializable
{
    private String                                                  sessionId;
    private com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
    private String                                                  fromAccount;
    private long                                                    time;
    private String                                                  content;
    private String                                                  extension;
    /**
     * The map reference is stored exactly as passed to setLocalExtension, so later changes the
     * caller makes to that map show through here.
     */
    private Map<String, Object>                                     localExtension;
    private FeatureFlags                                                  config;
    private PushConfig                                                  pushConfig;
    /**
     * Starts true; only setEnable changes it.
     */
    private boolean                                                 enable = true;

    public com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType()
    {
        return this.sessionType;
    }

    public long getTime()
    {
        return this.time;
    }

    public String getFromAccount()
    {
        return this.fromAccount;
    }

    public void setFromAccount(String fromAccount)
    {
        this.fromAccount = fromAccount;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public void setConfig(FeatureFlags config)
    {
        this.config = config;
    }

    public void setPushConfig(PushConfig pushConfig)
    {
        this.pushConfig = pushConfig;
    }

    public void setLocalExtension(Map<String, Object> localExtension)
    {
        this.localExtension = localExtension;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setSessionType(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType)
    {
        this.sessionType = sessionType;
    }

    public String getContent()
    {
        return this.content;
    }

    public String getSessionId()
    {
        return this.sessionId;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
