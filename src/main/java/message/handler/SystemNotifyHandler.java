/*
 * Wraps the query records of a record list response into group info objects and submits them to
 * the team receipt manager.
 */
package message.handler;

import java.util.ArrayList;
import java.util.List;

import app.protocol.RecordListResponse;
import app.team.TeamReceiptManager;
import event.Event;
import handler.EventHandler;
import model.session.GroupInfo2;
import model.session.QueryParams;

public final class SystemNotifyHandler extends EventHandler {

    /**
     * Synchronized on the class, so concurrent callers run this method one at a time; null input
     * does nothing.
     */
    public synchronized static void cacheSystemNotifies(List<QueryParams> records) {
        if (records != null) {
            List<GroupInfo2> data = new ArrayList<GroupInfo2>(records.size());
            for (QueryParams query : records) {
                data.add(new GroupInfo2(query));
            }
            TeamReceiptManager.getInstance().submit(data);
        }
    }

    @Override
    public final void handleResponse(Event evt) {
        if (evt instanceof RecordListResponse) {
            RecordListResponse rsp = (RecordListResponse) evt;
            List<QueryParams> data = rsp.getRecords();
            cacheSystemNotifies(data);
        }
    }
}
