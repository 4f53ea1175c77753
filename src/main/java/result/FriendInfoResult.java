package result;

import data.DataRow;

/** What a friend update (3/3) carries: the account and its friend row (1 alias, 2 ext, 3 friend). */
public final class FriendInfoResult {
    private final String key;
    private final DataRow info;

    public FriendInfoResult(String key, DataRow info) {
        this.key = key;
        this.info = info;
    }

    public String getKey() {
        return key;
    }

    public DataRow getInfo() {
        return info;
    }
}
