/*
 * Decodes a module 4, command 13 response made of one row followed by a timestamp. The fields are
 * package-private, so code in the same package can also read them directly.
 */
package app.response;

import data.DataRow;
import event.Event;
import app.event.ResponseType;
import packet.PacketDecoder;
import packet.PacketReader;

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
    public final PacketReader decode(PacketReader buffer) throws Exception {
        this.item = PacketDecoder.readRow(buffer);
        this.timestamp = buffer.readLong();

        return null;
    }
}
