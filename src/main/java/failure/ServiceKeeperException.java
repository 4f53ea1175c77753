package failure;

/**
 * A keeper refused a tick.
 */
public class ServiceKeeperException extends Exception {

    public ServiceKeeperException(String message) {
        super(message);
    }
}
