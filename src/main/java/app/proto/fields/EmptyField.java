package app.proto.fields;

import pack.Unpacker;

import protocol.Event;
import protocol.EventId;

@EventId(group = 6, id = "15")
public class EmptyField extends Event {
    /**
     * There is no body to read. The event carries no fields.
     */
    @Override
    public final Unpacker unpack(Unpacker data) throws Exception {
        return null;
    }
}
