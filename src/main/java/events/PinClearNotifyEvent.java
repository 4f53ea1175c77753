package events;

import event.ProtocolCommand;

/** All pins of a session removed (20 answers, 117 pushed): one pin row of the session, as ChatDeleteEvent reads it. */
@ProtocolCommand(service = 23, command = {"20", "117"})
public class PinClearNotifyEvent extends ChatDeleteEvent {
}
