/*
 * Keeps send-receipt times per session in local storage and tells listeners when they change. A
 * receipt time notify that answers a ReceiptRequest writes the earlier of the requested and
 * returned times. A metadata notify records one receipt from another account. A session list
 * merges a batch, keeping only entries newer than the stored ones, before the batch sync time is
 * saved.
 */
package message.handler;

import app.database.AppDatabase;
import app.protocol.message.MessageMetaNotify;
import app.protocol.message.MessageTimeNotify;
import app.protocol.message.SessionListResponse;
import core.AppState;
import core.ProviderRegistry;
import database.SqlUtils;
import event.Event;
import handler.EventHandler;
import hub.NetworkHub;
import im.message.MessageEvents;
import im.message.MessageRepository;
import im.message.ReceiptRecord;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import model.session.Tagged;
import query.ReceiptRequest;

public final class SendReceiptHandler extends EventHandler {

    /**
     * Stored records are fetched by tag in one lookup. An incoming record is kept when no stored
     * record exists or its time is strictly newer; e.g. a stored 100 keeps 120 but drops 100.
     */
    private static void handleReceiptBatch(SessionListResponse rsp) {
        List<ReceiptRecord> notifies = rsp.getSessions();
        List<ReceiptRecord> changes = new ArrayList<ReceiptRecord>(notifies.size());

        List<String> sids = new ArrayList<String>(notifies.size());
        for (final ReceiptRecord barsRs : notifies) {
            sids.add(barsRs.tag);
        }
        Map<String, ReceiptRecord> existing = MessageRepository.getReceiptRecords(sids);
        for (ReceiptRecord notify : notifies) {
            if (existing.containsKey(notify.tag)) {
                ReceiptRecord curapply = existing.get(notify.tag);
                if (notify.time <= curapply.time) {
                    continue;
                }
            }
            notify.timestamp = notify.time;
            changes.add(notify);
        }
        saveReceipts(changes);

        // The batch sync time is saved even when nothing changed.
        AppState.setReceiptSyncTime(rsp.getTimestamp());
    }

    /**
     * Empty change lists are ignored, so listeners never receive an empty notification.
     */
    private static void saveReceipts(List<ReceiptRecord> changes) {
        if (changes.isEmpty())
            return;
        MessageRepository.saveReceiptRecords(changes);
        MessageEvents.Dispatcher.instance.dispatch(changes);

        NetworkHub.notifyTags(toReceiptRecords(changes));
    }

    /**
     * Maps each record to its tag and timestamp; null or empty input gives null.
     */
    private static List<Tagged> toReceiptRecords(List<ReceiptRecord> receipts) {
        if (receipts == null || receipts.isEmpty()) {
            return null;
        }

        List<Tagged> records = new ArrayList<Tagged>(receipts.size());
        for (ReceiptRecord one : receipts) {
            records.add(new Tagged(one.tag, one.timestamp));
        }

        return records;
    }

    @Override
    public final void handleResponse(Event evt) {
        if (!evt.isSuccess()) {
            EventHandler.complete(evt, null);
            return;
        }

        if (evt instanceof MessageTimeNotify) {
            ReceiptRequest r0 = (ReceiptRequest) ProviderRegistry.getInstance().findRequest(evt);
            MessageTimeNotify roles = (MessageTimeNotify) evt;

            // Taking the minimum keeps the stored time at or below the requested one; e.g. a
            // request of 500 and a reply of 700 store 500.
            Tagged tagged = new Tagged(r0.getSessionId(),
                    Math.min(r0.getTime(), roles.getTime()));
            // The session id is escaped before it is concatenated into the SQL text.
            String sid = SqlUtils.escape(tagged.getTag());
            long time = tagged.getTimestamp();
            // 将回执时间写入数据库
            String sql = "INSERT OR REPLACE INTO send_receipt_record"
                    + " (session_id,time) values ('" + sid + "','" + time
                    + "')";
            AppDatabase.getInstance().getDb().execSql(sql);

            MessageEvents.Dispatcher.instance.publish(tagged);
            EventHandler.complete(evt, null);
        } else if (evt instanceof MessageMetaNotify) {
            MessageMetaNotify notify = (MessageMetaNotify) evt;
            String from = notify.getFromAccount();
            String tag = notify.getSessionId();
            long time = notify.getTime();

            // A non-positive stored last time for the session falls back to the notify time.
            long uptime = MessageRepository.getLastTime(tag);
            if (uptime <= 0) {
                uptime = time;
            }

            ReceiptRecord updates = new ReceiptRecord(from, uptime, time);
            List<ReceiptRecord> changes = new ArrayList<ReceiptRecord>(1);
            changes.add(updates);
            SendReceiptHandler.saveReceipts(changes);
        } else if (evt instanceof SessionListResponse) {
            handleReceiptBatch((SessionListResponse) evt);
        }
    }
}
