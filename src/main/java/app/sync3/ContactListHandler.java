/*
 * Handles type 16 responses. On code 200 it turns the returned rows into cache items, saves them,
 * and moves the stored last sync time up to the newest update time seen. In every case it replies
 * with the whole cached list.
 */
package app.sync3;

import cache.CacheItem;
import cache.CacheStore;
import data.DataRow;
import handler.EventHandler;
import event.Event;
import protocol.ResponseMessage;
import core.AppState;

import java.util.ArrayList;
import java.util.List;

public final class ContactListHandler extends EventHandler {

    @Override
    public final void handle(Event msg) {
        if (msg.getType() != 16) {
            return;
        }
        ResponseMessage resp = (ResponseMessage) msg;

        List<CacheItem> items = new ArrayList<>();
        long maxTimestamp = 0L;
        if (resp.getCode() == 200) {
            // Starting from the stored time means the value never moves backward. For example, a
            // stored 500 with rows updated at 300 and 700 ends at 700, and rows at 100 and 200
            // keep 500.
            maxTimestamp = AppState.getLastSyncTime();
            for (DataRow row : resp.getRows()) {
                CacheItem item = CacheItem.fromRow(row);
                items.add(item);

                if (item.getUpdatedAt() > maxTimestamp) {
                    maxTimestamp = item.getUpdatedAt();
                }
            }

            if (items.size() > 0) {
                // 缓存
                CacheStore.save(items);
            }

            AppState.setLastSyncTime(maxTimestamp);
        }
        // Loaded even when the response failed, so the caller still gets items cached earlier.
        List<CacheItem> cached = CacheStore.loadAll();

        EventHandler.respond(msg, new ArrayList<>(cached));
    }
}
