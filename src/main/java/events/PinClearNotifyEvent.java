package events;

import message.MessagePin;
import message.PinInfo;
import model.session.SessionHeader;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** All pins of a session removed (20 answers, 117 pushed): one pin row of the session. */
@ProtocolCommand(service = 23, command = {"20", "117"})
public class PinClearNotifyEvent extends Event {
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
