package app.response;

import app.data.DataRow;
import app.event.Event;
import app.event.ResponseType;
import app.protocol.PackHelper;
import app.protocol.Unpacker;

@ResponseType(module = 4, commands = "13")
public class SingleItemResponse extends Event {
    DataRow item;

    long timestamp;

    public final DataRow getItem() {
        return item;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final Unpacker decode(Unpacker buffer) throws Exception {
        this.item = PackHelper.readRow(buffer);
        this.timestamp = buffer.readLong();

        return null;
    }
}
