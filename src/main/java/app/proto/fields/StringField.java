package app.proto.fields;

import pack.PropertyReader;
import pack.Unpacker;

import property.Property;

import protocol.Event;
import protocol.EventId;

/**
 * [0] string value
 */
@EventId(group = 6, id = "24")
public class StringField extends Event {
    private String value;

    @Override
    public final Unpacker unpack(Unpacker data) throws Exception {
        Property dataRow = PropertyReader.read(data);
        // Only entry 0 is read. Other entries of the row are dropped.
        value = dataRow.getString(0);
        return null;
    }

    public final String getValue() {
        return value;
    }
}
