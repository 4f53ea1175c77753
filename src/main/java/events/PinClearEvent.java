package events;

import event.Event;
import event.ProtocolCommand;

/** The answer to removing all pins of a session (PinSessionQuery); no body. */
@ProtocolCommand(service = 23, command = {"17"})
public class PinClearEvent extends Event {
}
