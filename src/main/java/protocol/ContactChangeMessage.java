package protocol;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** Pushed when a friend changed elsewhere: the account, then its friend row (1 alias, 2 ext, 3 friend). */
@ProtocolCommand(service = 3, command = {"103"})
public class ContactChangeMessage extends Event {
    private String account;
    private DataRow value;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        account = reader.readString();
        value = PacketDecoder.readRow(reader);
        return null;
    }

    public final String getAccount() {
        return account;
    }

    public final DataRow getValue() {
        return value;
    }
}
