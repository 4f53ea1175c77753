package app.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.DataRow;
import app.event.Event;
import app.event.ResponseType;
import app.packet.RequestPacket;
import app.protocol.PackHelper;
import app.protocol.Unpacker;
import app.trace.Log2;

@ResponseType(module = 4, commands = {"4", "9", "17"})
public class UnreadMessageResponse extends Event {
    private List<DataRow> items;

    public final List<DataRow> getItems() {
        return items;
    }

    public UnreadMessageResponse() {
    }

    @Override
    public final Unpacker decode(Unpacker buffer) throws Exception {
        int count = PackHelper.readSize(buffer);
        this.items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            this.items.add(PackHelper.readRow(buffer));
        }

        RequestPacket request = getRequest();
        if (request != null) {
            Log2.log("************ SyncUnreadMsgResponse begin ****************");
            Log2.logCommand(request.getModule(), request.getCommand(), "code = " + (int) getCode());
            Log2.logProperties(request.getModule(), request.getCommand(), "property", items);
            Log2.log("************ SyncUnreadMsgResponse end ****************");
        }

        //1. Sort in memory by field 7.
        Collections.sort(items, (o1, o2) -> {
            long status1 = o1.getLong(7);
            long status2 = o2.getLong(7);
            long statusSub = status1 - status2;

            if (statusSub == 0) {
                return 0;
            }
            return statusSub > 0 ? 1 : -1;
        });
        return null;
    }
}
