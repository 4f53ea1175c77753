package protocol;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/** The answer to a friend update (3), a friend removal (5) or new push settings (13); no body. */
@ProtocolCommand(service = 3, command = {"3", "5", "13"})
public class SyncMessage extends Event {
}
