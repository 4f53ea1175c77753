/*
 * Decodes a code "28" response as a counted list of rows, keeping only the string in column 1 of
 * each.
 */
package app.protocol;

import java.util.HashSet;
import java.util.Set;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "28")
public class StringSetResponse extends Event {
    private Set<String> strings;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int entries = PacketDecoder.readCount(reader);
        // A HashSet drops repeats, so rows with values "a", "b", "a" leave two entries, and the
        // row order is lost.
        strings = new HashSet<>(entries);
        for (int i = 0; i < entries; i++) {
            DataRow item = PacketDecoder.readRow(reader);
            strings.add(item.getString(1));
        }
        return null;
    }

    public final Set<String> getStrings() {
        return strings;
    }
}
