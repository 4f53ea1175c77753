package transport;

/**
 * The order a request is written in; every request goes out in the order it was sent.
 */
public enum RequestPriority {
    DEFAULT
}
