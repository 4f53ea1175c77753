/*
 * Decodes a kind 8, code "13" response that carries a data row only when the event code is 808 or
 * the event is a server push.
 */
package app.protocol;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "13")
public class ConditionalItemResponse extends Event {
    private DataRow item;

    @Override
    protected final boolean validate() {
        return true;
    }

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // For any other code the payload is left unread and item stays null.
        if ((getCode() == 808) || isServerPush()) {
            item = PacketDecoder.readRow(reader);
        }
        return null;
    }

    public final DataRow getItem() {
        return item;
    }
}
