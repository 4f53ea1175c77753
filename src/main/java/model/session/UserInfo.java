/*
 * Mutable serializable user profile with name, signature, avatar, email, birthday and gender
 * strings, plus server, client, creation and update times. Strings start as empty strings and
 * times as zero, so the string getters return null only after a setter was given null.
 */
package model.session;

import java.io.Serializable;

public class UserInfo implements Serializable
{
    private String name       = "";
    private String sign       = "";
    private String avatar     = "";
    private String email      = "";
    private String birthday   = "";
    private String gender     = "";
    private long   serverTime = 0L;
    private long   clientTime = 0L;
    private long   createTime = 0L;
    private long   updateTime = 0L;

    public String getName()
    {
        return this.name;
    }

    public String getSign()
    {
        return this.sign;
    }

    public long getUpdateTime()
    {
        return this.updateTime;
    }

    public long getCreateTime()
    {
        return this.createTime;
    }

    public String getAvatar()
    {
        return this.avatar;
    }

    public String getEmail()
    {
        return this.email;
    }

    public String getGender()
    {
        return this.gender;
    }

    public long getClientTime()
    {
        return this.serverTime;
    }

    public long getServerTime()
    {
        return this.clientTime;
    }

    public String getBirthday()
    {
        return this.birthday;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    /**
     * setClientTime and getClientTime share one stored field, as do setServerTime and
     * getServerTime, so each value reads back through the getter of the same name.
     */
    public void setClientTime(long time)
    {
        this.serverTime = time;
    }

    public void setServerTime(long time)
    {
        this.clientTime = time;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }
}
