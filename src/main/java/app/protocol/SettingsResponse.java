/*
 * Decodes a code "33" response by filling a new RowBuffer, built with byte argument 0, straight
 * from the reader.
 */
package app.protocol;

import data.RowBuffer;

import event.Event;

import event.ResponseCodes;

import packet.PacketReader;

@ResponseCodes(kind = 8, codes = {"33"})
public class SettingsResponse extends Event {
    private RowBuffer settings;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // A fresh buffer is made on each decode, so the result of an earlier decode is not written
        // over.
        settings = new RowBuffer((byte) 0);
        reader.readRowInto(settings);
        return null;
    }

    public final RowBuffer getSettings() {
        return settings;
    }
}
