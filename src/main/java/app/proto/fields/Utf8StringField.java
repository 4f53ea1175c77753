/*
 * Reads one string decoded as UTF-8 directly from the packet for group 6 id 14.
 */
package app.proto.fields;

import packet.PacketReader;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "14")
public class Utf8StringField extends Event {
    private String text;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        text = data.readString("utf-8");
        return null;
    }

    public final String getText() {
        return text;
    }
}
