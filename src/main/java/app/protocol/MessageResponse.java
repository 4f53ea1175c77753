/*
 * Decodes codes "11" and "111" in a fixed order: a string, a counted list of data rows, a long
 * timestamp and a boolean flag. Each value is exposed by a getter.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = {"11", "111"})
public class MessageResponse extends Event {
    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        text = reader.readString();
        int count = PacketDecoder.readCount(reader);
        items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(PacketDecoder.readRow(reader));
        }
        timestamp = reader.readLong();
        flagged = reader.readBoolean();
        return null;
    }

    public final String getText() {
        return text;
    }

    public final List<DataRow> getItems() {
        return this.items;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    // These fields are declared after the methods, and their order here has no bearing on the wire
    // order, which decode alone sets.
    private String text;
    private List<DataRow> items;
    private long timestamp;
    // Stays false until decode reads the flag, so isFlagged returns false before decode.
    private boolean flagged = false;

}
