/*
 * Decodes a code "9" response into a single data row read by PacketDecoder and exposed through
 * getItem.
 */
package app.protocol;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "9")
public class SingleItemResponse extends Event {

    private DataRow item;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        item = PacketDecoder.readRow(reader);
        return null;
    }

    public final DataRow getItem() {
        return item;
    }
}
