/*
 * Static helpers that pull a row or a counted list of strings off a PacketReader, moving its
 * position forward.
 */
package packet;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;

/**
 * Reads the counted parts of a packet body.
 */
public final class PacketDecoder {
    private PacketDecoder() {
    }

    public static DataRow readRow(PacketReader reader) {
        DataRow row = new DataRow();
        reader.readRowInto(row);
        return row;
    }

    /**
     * A negative count reads as 0.
     */
    public static int readCount(PacketReader reader) {
        // The clamp keeps a corrupt negative count from throwing in the ArrayList constructor. For
        // example, -3 gives an empty list and nothing more is read.
        return Math.max(0, reader.readInt());
    }

    public static List<String> readStringList(PacketReader reader) {
        int count = readCount(reader);
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(reader.readString());
        }
        return list;
    }
}
