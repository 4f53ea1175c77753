/*
 * Consumes a ByteBuffer in order. Each read moves the shared buffer position forward, so callers
 * must read fields in exactly the order the writer put them. Rows and both map kinds are read as
 * an int count followed by that many entries.
 */
package packet;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import app.data.LongLongMap;
import app.data.StringLongMap;
import data.DataRow;

/**
 * Reads the body of a link packet: big-endian numbers, strings as an int byte length then the
 * bytes, rows as an int count then tag/value pairs.
 */
public final class PacketReader {
    /**
     * The caller's buffer, whose position is the read cursor. Reading past its limit throws
     * BufferUnderflowException.
     */
    private final ByteBuffer buffer;

    public PacketReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public final long readLong() {
        return buffer.getLong();
    }

    public final int readInt() {
        return buffer.getInt();
    }

    public final byte readByte() {
        return buffer.get();
    }

    public final boolean readBoolean() {
        // Any nonzero byte counts as true.
        return buffer.get() != 0;
    }

    public final String readString() {
        return readString("utf-8");
    }

    public final String readString(String charset) {
        // A negative length throws NegativeArraySizeException, and a length of 0 gives an empty
        // string.
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return new String(bytes, Charset.forName(charset));
    }

    public final void readRowInto(DataRow row) {
        // A count of 0 or less reads no entries and leaves the row unchanged.
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            int tag = buffer.getInt();
            row.put(tag, readString());
        }
    }

    public final void unmarshal(StringLongMap target) {
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            String key = readString();
            // The key string is read before its long value, which matches the order in which each
            // entry was written.
            target.map.put(key, buffer.getLong());
        }
    }

    public final void unmarshal(LongLongMap target) {
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            long key = buffer.getLong();
            target.map.put(key, buffer.getLong());
        }
    }
}
