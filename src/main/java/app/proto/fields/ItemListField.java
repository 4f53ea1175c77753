package app.proto.fields;

import java.util.ArrayList;
import java.util.List;

import pack.PropertyReader;
import pack.Unpacker;

import property.Property;

import protocol.Event;
import protocol.EventId;

@EventId(group = 6, id = "1")
public class ItemListField extends Event {
    private List<Property> items;

    @Override
    public final Unpacker unpack(Unpacker data) throws Exception {
        // The data starts with an int count followed by that many rows. A count of 0 or less
        // yields an empty list. Each call replaces the list.
        items = new ArrayList<>();
        int len = data.readInt();
        for (int i = 0; i < len; i++) {
            items.add(PropertyReader.read(data));
        }
        return null;
    }

    public final List<Property> getItems() {
        return items;
    }
}
