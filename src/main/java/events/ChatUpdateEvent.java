package events;

import event.ProtocolCommand;

/** A pin updated (19 answers, 116 pushed): one pin row, as ChatDeleteEvent reads it. */
@ProtocolCommand(service = 23, command = {"19", "116"})
public class ChatUpdateEvent extends ChatDeleteEvent {
}
