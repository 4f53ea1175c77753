package app.proto.fields;

import pack.PropertyReader;
import pack.Unpacker;

import property.Property;

import protocol.Event;
import protocol.EventId;

@EventId(group = 6, id = "17")
public class BlobField extends Event {
    private Property blob;

    @Override
    public final Unpacker unpack(Unpacker data) throws Exception {
        // The whole row is kept unparsed.
        blob = PropertyReader.read(data);
        return null;
    }

    public final Property getBlob() {
        return blob;
    }
}
