package result;

/** What a friend removal (3/5) carries: the account and whether its alias goes too. */
public final class GroupInfoResult {
    private final String key;
    private final boolean info;

    public GroupInfoResult(String key, boolean info) {
        this.key = key;
        this.info = info;
    }

    public String getKey() {
        return key;
    }

    public boolean getInfo() {
        return info;
    }
}
