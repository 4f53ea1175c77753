/*
 * Decodes the pin-change answer (service 23, command 21) in wire order: a long time, a boolean add
 * flag, a count, then that many rows, each turned into a MessagePin. The getters return what
 * decode filled in.
 */
package events;

import java.util.ArrayList;

import message.MessagePin;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** The pins of a session changed (answers PinChangeQuery): the time, whether added, then the pin rows. */
@ProtocolCommand(service = 23, command = {"21"})
public class PinChangeEvent extends Event {
    private long time;
    private boolean addPin;
    private ArrayList<MessagePin> pins;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        time = reader.readLong();
        addPin = reader.readBoolean();
        // The count both sizes the list and bounds the loop, so a count of zero gives an empty
        // list, not null.
        int size = PacketDecoder.readCount(reader);
        pins = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            pins.add(MessagePin.fromRow(PacketDecoder.readRow(reader)));
        }
        return null;
    }

    @Override
    public final long getTime() {
        return time;
    }

    public final boolean isAddPin() {
        return addPin;
    }

    public final ArrayList<MessagePin> getPins() {
        return pins;
    }
}
