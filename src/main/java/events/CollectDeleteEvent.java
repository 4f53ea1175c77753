package events;

import event.Event;
import event.ProtocolCommand;

/** The answer to removing collects (CollectListQuery); no body. */
@ProtocolCommand(service = 23, command = {"6"})
public class CollectDeleteEvent extends Event {
}
