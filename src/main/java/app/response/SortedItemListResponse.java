/*
 * Decodes a module 4, command 6 response into a list of rows, then sorts it by the long in column
 * 0, smallest first.
 */
package app.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.DataRow;
import event.Event;
import app.event.ResponseType;
import packet.PacketDecoder;
import packet.PacketReader;

@ResponseType(module = 4, commands = "6")
public class SortedItemListResponse extends Event {
    private List<DataRow> items;

    public final List<DataRow> getItems() {
        return items;
    }

    @Override
    public final PacketReader decode(PacketReader buffer) throws Exception {
        int count = PacketDecoder.readCount(buffer);
        this.items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            this.items.add(PacketDecoder.readRow(buffer));
        }

        //1. Sort in memory.
        Collections.sort(items, (o1, o2) -> {
            long time1 = o1.getLong(0);
            long time2 = o2.getLong(0);
            // Equal values compare as 0, so the stable sort keeps rows that share a value in
            // arrival order. Otherwise only the sign of the difference is used; for example, 7 and
            // 3 give 1.
            if (time1 == time2) {
                return 0;
            }
            return time1 - time2 > 0 ? 1 : -1;
        });

        return null;
    }
}
