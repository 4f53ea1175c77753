package app.response;

import java.util.ArrayList;
import java.util.List;

import app.data.DataRow;
import app.event.Event;
import app.event.ResponseType;
import app.protocol.PackHelper;
import app.protocol.Unpacker;

@ResponseType(module = 4, commands = "22")
public class AckListResponse extends Event {
    private List<DataRow> items;

    public final List<DataRow> getItems() {
        return items;
    }

    @Override
    public final Unpacker decode(Unpacker buffer) throws Exception {
        int size = PackHelper.readSize(buffer);
        this.items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.items.add(PackHelper.readRow(buffer));
        }

        return null;
    }
}
