/*
 * Handles a ConversationListResponse by always storing its timestamp and, only when hasMore is
 * true, clearing the session_stick_top table, saving the returned sessions and notifying with
 * them.
 */
package app.sync.handler;

import app.database.AppDatabase;
import app.response.ConversationListResponse;
import core.AppState;
import event.Event;
import handler.EventHandler;
import im.message.MessageRepository;
import java.util.ArrayList;
import model.session.SessionMeta;
import hub.NetworkHub;

public final class StickTopSyncHandler extends EventHandler {
    @Override
    public final void handle(Event event) {
        if (event instanceof ConversationListResponse) {
            ConversationListResponse resp = (ConversationListResponse) event;
            AppState.saveStickTopTimestamp(resp.getTimestamp());
            // When hasMore is false only the timestamp is stored and the table keeps its rows.
            if (resp.getHasMore()) {
                ArrayList<SessionMeta> metaList = resp.getConversations();
                String sql = "DELETE FROM session_stick_top";
                // The table is emptied before saving, so the saved list replaces every earlier row
                // instead of merging with them.
                AppDatabase.getInstance().getDb().execSql(sql);
                MessageRepository.saveStickTopSessions(metaList);

                NetworkHub.notifyStickTop(metaList);
            }
        }
    }
}
