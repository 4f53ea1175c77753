package handler;

import core.ProviderRegistry;
import event.Event;

/**
 * Handles the events registered to it. Subclasses override one of handleResponse, handle or
 * parse; the registry calls handleResponse, which passes down to the others.
 */
public class EventHandler {
    public void handleResponse(Event event) {
        handle(event);
    }

    public void handle(Event event) {
        parse(event);
    }

    public void parse(Event event) {
    }

    /**
     * Answers the caller of the request the event responds to, with the given result.
     */
    public static void respond(Event event, Object result) {
        ProviderRegistry.getInstance().respond(event, result);
    }

    public static void complete(Event event, Object result) {
        respond(event, result);
    }
}
