package response;

import event.Event;

/**
 * The response to a request whose (service, command) has no event class of its own: header only.
 */
public final class ResponseEvent extends Event {
}
