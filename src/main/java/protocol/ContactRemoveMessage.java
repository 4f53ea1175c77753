package protocol;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/** Pushed when a friend was removed elsewhere: the account, then whether its alias goes too. */
@ProtocolCommand(service = 3, command = {"105"})
public class ContactRemoveMessage extends Event {
    private String account;
    private boolean value;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        account = reader.readString();
        value = reader.readBoolean();
        return null;
    }

    public final String getAccount() {
        return account;
    }

    public final boolean getValue() {
        return value;
    }
}
