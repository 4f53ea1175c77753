package protocol;

import event.ProtocolCommand;

/** Pushed when the account config changed elsewhere: its row, then the sync time. */
@ProtocolCommand(service = 3, command = {"115"})
public class SessionRemovedMessage extends SessionPushMessage {
}
