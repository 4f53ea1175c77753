/*
 * save writes one JSON object per item, whose keys are the row's column numbers as text, and
 * loadAll rebuilds each DataRow by parsing those keys back into ints, so both methods must keep
 * the same key form.
 */
package cache;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.database.AppDatabase;
import data.DataRow;

/** The synced list items, each kept whole (its row as JSON) in nim_cache.db's sync_cross_process under "cache|" and its id. */
public final class CacheStore {
    private static final String PREFIX = "cache|";

    private CacheStore() {
    }

    public static void save(List<CacheItem> items) {
        for (CacheItem item : items) {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<Integer, String> value : item.getRow().getValues().entrySet()) {
                    // org.json drops a key whose value is null, so a null column is not stored and
                    // is absent from the rebuilt row.
                    json.put(String.valueOf(value.getKey()), value.getValue());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // INSERT OR REPLACE makes a later save of the same id overwrite the earlier one; for
            // example, id 42 is always stored under the key cache|42.
            AppDatabase.getInstance().getDb().execSql("INSERT OR REPLACE INTO sync_cross_process (key,value) VALUES (?,?)",
                    new Object[]{PREFIX + item.getId(), json.toString()});
        }
    }

    public static List<CacheItem> loadAll() {
        List<CacheItem> items = new ArrayList<>();
        // Try-with-resources closes the cursor even when parsing throws, and rows arrive in
        // whatever order the query yields because there is no ORDER BY.
        try (Cursor cursor = AppDatabase.getInstance().getDb().query("SELECT value FROM sync_cross_process WHERE key LIKE ?",
                new String[]{PREFIX + "%"})) {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject(cursor.getString(0));
                DataRow row = new DataRow();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(Integer.parseInt(key), json.getString(key));
                }
                items.add(CacheItem.fromRow(row));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return items;
    }
}
