package account;

import java.util.HashMap;
import java.util.Map;

import model.session.UserInfo;

/** The names and portraits of the chat's accounts (staff, robot), as the link reports them. */
public final class AppContext {

    private static final AppContext instance = new AppContext();

    private final Map<String, UserInfo> users = new HashMap<>();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    public synchronized UserInfo getUserInfo(String account) {
        return users.get(account);
    }

    public synchronized void putUserInfo(String account, UserInfo info) {
        users.put(account, info);
    }
}
