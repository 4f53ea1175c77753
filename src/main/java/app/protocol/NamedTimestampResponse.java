/*
 * Decodes code "7" as a string followed by a long, and exposes the string through getName.
 */
package app.protocol;

import event.Event;

import event.ResponseCodes;

import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "7")
public class NamedTimestampResponse extends Event {
    private String name;
    private long timestamp;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        name = reader.readString();
        // Must be read after the name to keep the reader in step with the packet.
        timestamp = reader.readLong();
        return null;
    }

    public final String getName() {
        return name;
    }
}
