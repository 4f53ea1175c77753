/*
 * Passes every event's success flag to NetworkHub.logout, whatever the event type.
 */
package app.sync3;

import handler.EventHandler;
import hub.NetworkHub;
import event.Event;

public final class LogoutHandler extends EventHandler {
    @Override
    public final void handle(Event msg) {
        NetworkHub.logout(msg.isSuccess());
    }
}
