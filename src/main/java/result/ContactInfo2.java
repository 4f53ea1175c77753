package result;

import data.DataRow;

/** What a team info update (3/15) carries: its team row (see account.AccountStore.updateTeam). */
public final class ContactInfo2 {
    private final DataRow info;

    public ContactInfo2(DataRow info) {
        this.info = info;
    }

    public DataRow getInfo() {
        return info;
    }
}
