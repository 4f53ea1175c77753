package app.proto.fields;

import pack.Unpacker;

import protocol.Event;
import protocol.EventId;

@EventId(group = 6, id = "23")
public class LongField extends Event {
    private long value;

    @Override
    public final Unpacker unpack(Unpacker data) throws Exception {
        // The whole body is a single long and nothing else is read.
        value = data.readLong();
        return null;
    }

    public final long getValue() {
        return value;
    }
}
