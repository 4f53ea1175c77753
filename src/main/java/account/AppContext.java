package account;

import app.usermodel.UserInfo;

/** The names and portraits of the chat's accounts (shops, staff): UserInfoManager's, once the SDK started. */
public final class AppContext {

    private static final AppContext instance = new AppContext();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public UserInfo getUserInfo(String account) {
        avatar.AvatarProvider provider = core.AppContext.getYsfAvatarProvider();
        return provider == null ? null : provider.getUserInfo(account);
    }
}
