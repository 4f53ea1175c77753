/*
 * Turns every row of an AckListResponse into a SessionEvent, skipping rows whose construction
 * throws, then saves the resulting list and notifies listeners with the same list. Other event
 * types are ignored.
 */
package app.sync.handler;

import app.response.AckListResponse;
import data.DataRow;
import event.Event;
import handler.EventHandler;
import im.message.MessageRepository;
import java.util.ArrayList;
import java.util.List;
import log.Logger;
import model.session.SessionEvent;
import hub.NetworkHub;

/**
 * 漫游消息"还有更多"标记处理器。
 * <p>
 * 将 AckListResponse 中的每条数据转换为 SessionEvent，保存后再通知。
 * 转换失败的条目会被记录并跳过。
 */
public final class RoamMsgHasMoreHandler extends EventHandler {

    @Override
    public final void handle(Event event) {
        if (!(event instanceof AckListResponse)) {
            return;
        }
        AckListResponse resp = (AckListResponse) event;
        List<DataRow> items = resp.getItems();
        ArrayList<SessionEvent> sessions = new ArrayList<>(items.size());
        for (DataRow row : items) {
            try {
                // A failing row is logged and skipped, so one bad entry does not stop the others
                // from being saved and notified.
                SessionEvent meta = new SessionEvent(row);
                sessions.add(meta);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("SyncRoamMsgHasMoreResponseHandler", "createRoamMsgHasMoreOption err, msg=" + (row == null ? "null" : row.toString()));
            }
        }

        // Saving happens before notifying, and both run even when no row converted and the list is
        // empty.
        MessageRepository.saveRoamSessions(sessions);

        NetworkHub.notifySessions(sessions);
    }
}
