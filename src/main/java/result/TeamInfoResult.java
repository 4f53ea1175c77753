package result;

import data.DataRow;

/** What an update of the own user info (3/10) carries: its uinfo row (see account.SessionItem). */
public final class TeamInfoResult {
    private final DataRow info;

    public TeamInfoResult(DataRow info) {
        this.info = info;
    }

    public DataRow getInfo() {
        return info;
    }
}
