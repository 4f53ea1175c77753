package im.message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Display names of the accounts seen in sessions, by account.
 */
public final class ConnectionMonitor {

    public static final class Holder {
        public static final ConnectionMonitor instance = new ConnectionMonitor();
    }

    private final Map<String, String> nickNames = new ConcurrentHashMap<>();

    /** The known name of the account, else the account itself. */
    public String getNickName(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, String account) {
        String name = nickNames.get(account);
        return name != null ? name : account;
    }

    public void clear() {
        nickNames.clear();
    }
}
