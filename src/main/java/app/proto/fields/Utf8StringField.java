package app.proto.fields;

import pack.Unpacker;

import protocol.Event;
import protocol.EventId;

@EventId(group = 6, id = "14")
public class Utf8StringField extends Event {
    private String text;

    @Override
    public final Unpacker unpack(Unpacker data) throws Exception {
        // The body is one string decoded as UTF-8.
        text = data.readString("utf-8");
        return null;
    }

    public final String getText() {
        return text;
    }
}
