/*
 * Decodes codes "5" and "6". Each starts with a long value, and only subtype 5 follows it with a
 * string list.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = {"5", "6"})
public class FlagResponse extends Event {

    private long value;
    private List<String> names;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        value = reader.readLong();

        if (getSubtype() == 5) {
            names = PacketDecoder.readStringList(reader);
        }

        return null;
    }

    @Override
    protected final boolean validate() {
        // True only for subtype 5 together with event code 813.
        return (getSubtype() == 5) && (getCode() == 813);
    }

    public final long getValue() {
        return value;
    }

    // Returns null when no list was read, as for subtype 6. Otherwise it returns a new ArrayList
    // copy, so changes made by the caller leave the field intact.
    public final ArrayList<String> getNames() {
        if (names == null) {
            return null;
        }
        return new ArrayList<>(names);
    }
}
