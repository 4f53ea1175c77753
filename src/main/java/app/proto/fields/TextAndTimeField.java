/*
 * Reads one DataRow for group 6 id 18. The string at index 2 becomes the text and the long at
 * index 4 becomes the time value.
 */
package app.proto.fields;

import packet.PacketDecoder;
import packet.PacketReader;

import data.DataRow;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "18")
public class TextAndTimeField extends Event {
    private String text;
    private long timeMillis;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        DataRow dataRow = PacketDecoder.readRow(data);
        text = dataRow.getString(2);
        timeMillis = dataRow.getLong(4);
        return null;
    }

    public final String getText() {
        return text;
    }

    public final long getTimeMillis() {
        return timeMillis;
    }
}
