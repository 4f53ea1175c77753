/*
 * Decodes a kind 8, code "21" response into one data row read by PacketDecoder and exposes it
 * through getAccount.
 */
package app.protocol;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = {"21"})
public class AccountResponse extends Event {
    private DataRow account;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        account = PacketDecoder.readRow(reader);
        return null;
    }

    // Returns null until decode has run.
    public final DataRow getAccount() {
        return account;
    }
}
