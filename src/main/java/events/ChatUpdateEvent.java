package events;

import message.MessagePin;
import message.PinInfo;
import model.session.SessionHeader;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** A pin updated (19 answers, 116 pushed): one pin row. */
@ProtocolCommand(service = 23, command = {"19", "116"})
public class ChatUpdateEvent extends Event {
    private MessagePin pin;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        pin = MessagePin.fromRow(PacketDecoder.readRow(reader));
        return null;
    }

    public final SessionHeader getTarget() {
        return pin.getSession();
    }

    public final PinInfo getPin() {
        return pin.getPin();
    }
}
