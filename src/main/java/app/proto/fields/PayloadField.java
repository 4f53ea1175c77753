package app.proto.fields;

import pack.PropertyReader;
import pack.Unpacker;

import property.Property;

import protocol.Event;
import protocol.EventId;

@EventId(group = 6, id = "26")
public class PayloadField extends Event {
    Property payload;

    @Override
    public final Unpacker unpack(Unpacker data) throws Exception {
        // The whole row is kept as read, without picking any entry.
        payload =  PropertyReader.read(data);
        return null;
    }

    public final Property getPayload() {
        return payload;
    }
}
