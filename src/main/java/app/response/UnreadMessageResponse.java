/*
 * Decodes module 4 responses for commands 4, 9 and 17 into rows, logs them against the originating
 * request, then sorts them by the long in column 7.
 */
package app.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.DataRow;
import event.Event;
import app.event.ResponseType;
import app.request.Request;
import packet.PacketDecoder;
import packet.PacketReader;
import trace.Log2;

@ResponseType(module = 4, commands = {"4", "9", "17"})
public class UnreadMessageResponse extends Event {
    private List<DataRow> items;

    public final List<DataRow> getItems() {
        return items;
    }

    public UnreadMessageResponse() {
    }

    @Override
    public final PacketReader decode(PacketReader buffer) throws Exception {
        int count = PacketDecoder.readCount(buffer);
        this.items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            this.items.add(PacketDecoder.readRow(buffer));
        }

        // Logging happens only when the event carries its request, and it records the rows before
        // sorting, in arrival order.
        Request request = getRequest();
        if (request != null) {
            Log2.logBanner("************ SyncUnreadMsgResponse begin ****************");
            Log2.logHeader(request.getServiceId(), request.getCommandId(), "code = " + (int) getCode());
            Log2.logField(request.getServiceId(), request.getCommandId(), "property", items);
            Log2.logBanner("************ SyncUnreadMsgResponse end ****************");
        }

        //1. Sort in memory by field 7.
        Collections.sort(items, (o1, o2) -> {
            long status1 = o1.getLong(7);
            long status2 = o2.getLong(7);
            long statusSub = status1 - status2;

            // Ties return 0, so the stable sort keeps rows with equal column 7 values in arrival
            // order. For values 2 and 5, the difference is -3 and the result is -1.
            if (statusSub == 0) {
                return 0;
            }
            return statusSub > 0 ? 1 : -1;
        });
        return null;
    }
}
