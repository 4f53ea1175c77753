package app.usercache;

import app.usermodel.UserInfo;

/** An account's name and portrait, as UserInfoManager keeps them in memory and in the store. */
public class CachedUserInfo implements UserInfo {
    protected String accountId;
    protected String name;
    protected String avatarUrl;

    protected CachedUserInfo() {
    }

    public CachedUserInfo(String accountId, String name, String avatarUrl) {
        this.accountId = accountId;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }
}
