/*
 * Decodes a module 4, command 15 response into a list of rows, one for each unit of the count read
 * from the buffer, in arrival order.
 */
package app.response;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;
import event.Event;
import app.event.ResponseType;
import packet.PacketDecoder;
import packet.PacketReader;

@ResponseType(module = 4, commands = "15")
public class ListResponse extends Event {
    private List<DataRow> items;

    public final List<DataRow> getItems() {
        return items;
    }

    public ListResponse() {
    }

    @Override
    public final PacketReader decode(PacketReader buffer) throws Exception {
        int size = PacketDecoder.readCount(buffer);
        // The loop reads exactly count rows, and a count of zero gives an empty list.
        this.items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.items.add(PacketDecoder.readRow(buffer));
        }
        return null;
    }
}
