/*
 * Decodes a code "25" response holding a single long. getTimestamp returns it, or zero before
 * decode runs.
 */
package app.protocol;

import event.Event;

import event.ResponseCodes;

import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "25")
public class TimestampResponse extends Event {
    private long timestamp;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        timestamp = reader.readLong();
        return null;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
