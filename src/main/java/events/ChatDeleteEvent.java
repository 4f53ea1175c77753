/*
 * Decodes one pin row into a MessagePin and exposes its session and pin info; both getters need
 * decode to have run first.
 */
package events;

import message.MessagePin;
import message.PinInfo;
import model.session.SessionHeader;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** A pin added (18 answers, 115 pushed): one pin row (message.MessagePin.fromRow). */
@ProtocolCommand(service = 23, command = {"18", "115"})
public class ChatDeleteEvent extends Event {
    private MessagePin pin;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // The whole body is a single row, with no count before it.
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
