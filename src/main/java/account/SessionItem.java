package account;

import data.DataRow;

/** A user info as its uinfo row carries it (0 account, 1 name, 2 icon, 3 sign, 4 gender, 5 email, 6 birth, 7 mobile, 8 ext, 9 updatetime). */
public final class SessionItem {
    private final DataRow row;

    private SessionItem(DataRow row) {
        this.row = row;
    }

    public static SessionItem parse(DataRow row) {
        return new SessionItem(row);
    }

    DataRow getRow() {
        return row;
    }
}
