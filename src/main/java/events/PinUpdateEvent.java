package events;

import event.ProtocolCommand;

/** The answer to updating a pin (PinQuery): the update time. */
@ProtocolCommand(service = 23, command = {"16"})
public class PinUpdateEvent extends PinAddEvent {
}
