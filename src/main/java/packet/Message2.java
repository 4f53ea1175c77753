/*
 * Builds a request body in memory. The write methods append big-endian ints, single bytes,
 * length-prefixed UTF-8 strings and counted tag/value rows to one shared byte stream, and toBytes
 * copies out everything written so far. Because setBody clears the stream first, any writes made
 * before it are lost.
 */
package packet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import data.DataRow;

/**
 * Writes the body of a link request in the layout PacketReader reads.
 */
public class Message2 {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public final void writeByte(byte value) {
        out.write(value);
    }

    public final void writeInt(int value) {
        // ByteBuffer's default order is big-endian, which matches PacketReader.readInt.
        out.write(ByteBuffer.allocate(4).putInt(value).array(), 0, 4);
    }

    public final void writeString(String value) {
        // A null string is written with length 0, exactly like an empty one, so the reader gets
        // back an empty string rather than null.
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public final void writeRow(DataRow row) {
        writeInt(row.getValues().size());
        for (Map.Entry<Integer, String> entry : row.getValues().entrySet()) {
            writeInt(entry.getKey());
            writeString(entry.getValue());
        }
    }

    /**
     * The row is the whole body.
     */
    public final void setBody(DataRow row) {
        // The reset discards earlier writes, so the row is the only thing in the body.
        out.reset();
        writeRow(row);
    }

    public final byte[] toBytes() {
        return out.toByteArray();
    }
}
