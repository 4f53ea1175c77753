package cache;

import data.DataRow;

/** An item of a synced list: 0 id, 1 title, 2 group id (none for a one-to-one dialog), 3 update time. */
public final class CacheItem {
    private final DataRow row;

    private CacheItem(DataRow row) {
        this.row = row;
    }

    public static CacheItem fromRow(DataRow row) {
        return new CacheItem(row);
    }

    DataRow getRow() {
        return row;
    }

    public String getId() {
        return row.getString(0);
    }

    public String getTitle() {
        return row.getString(1);
    }

    public String getGroupId() {
        return row.getString(2);
    }

    public long getUpdatedAt() {
        return row.getLong(3);
    }
}
