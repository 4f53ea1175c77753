/*
 * Handles a chat list response: turns each row into a CacheItem, saves the batch to CacheStore,
 * records the newest update time as the last sync time, and sends a ChatSyncNotice through
 * NetworkHub. Items without a group id count as dialogs, by title, and the rest count as chats.
 */
package app.sync;

import app.response.ListResponse;

import cache.CacheItem;
import cache.CacheStore;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;

import core.AppState;

import handler.EventHandler;

import event.Event;

import hub.NetworkHub;

import notice.ChatSyncNotice;

/**
 * Handles chat list response.
 */
public final class ChatListSync extends EventHandler {
    @Override
    public final void parse(Event e) {
        // The cast throws ClassCastException if this handler receives any other event type.
        ListResponse response = (ListResponse) e;

        List<DataRow> items = response.getItems();
        List<CacheItem> data = new ArrayList<>(items.size());
        List<Object> chats = new ArrayList<>(items.size());
        List<String> dialogs = new ArrayList<>(items.size());

        // Starting at 0 means an empty list sets the last sync time to 0. For update times 5, 9
        // and 3 the loop ends with 9.
        long maxTime = 0;
        for (DataRow item : items) {
             CacheItem chat = CacheItem.fromRow(item);
             if (chat.getUpdatedAt() > maxTime) {
                 maxTime = chat.getUpdatedAt();
             }
            data.add(chat);
            if (TextUtils.isEmpty(chat.getGroupId())) {
                dialogs.add(chat.getTitle());
            } else {
                chats.add(chat);
            }
        }

        // Skips the save when no rows arrived, but the sync time and the notice below are still
        // sent.
        if (data.size() > 0) {
            CacheStore.save(data);
        }
        AppState.setLastSyncTime(maxTime);
        NetworkHub.send(new ChatSyncNotice(chats, dialogs));
    }
}
