package app.proto.fields;

import pack.PropertyReader;
import pack.Unpacker;

import property.Property;

import protocol.Event;
import protocol.EventId;

@EventId(group = 6, id = "22")
public class LabelField extends Event {
    private String label;

    @Override
    public final Unpacker unpack(Unpacker data) throws Exception {
        Property dataRow = PropertyReader.read(data);
        // Only entry 1 is read. The rest of the row is dropped.
        label = dataRow.getString(1);
        return null;
    }

    public final String getLabel() {
        return label;
    }
}
