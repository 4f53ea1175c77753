/*
 * Empty interface, flagged with ServiceObserverMarker, that declares no methods.
 */
package message.api;

import annotation.ServiceObserverMarker;

@ServiceObserverMarker
public interface MessageServiceMarker {
}
