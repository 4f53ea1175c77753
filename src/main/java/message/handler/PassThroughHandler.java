/*
 * Completes every event with a null result, whatever its success or type.
 */
package message.handler;

import event.Event;
import handler.EventHandler;

public final class PassThroughHandler extends EventHandler {

    @Override
    public final void handleResponse(Event evt) {
        EventHandler.complete(evt, null);
    }
}
