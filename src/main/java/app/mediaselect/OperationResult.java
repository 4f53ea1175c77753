/*
 * Immutable outcome record: a success flag, a message and an optional detail, which the
 * two-argument constructor leaves null.
 */
package app.mediaselect;

public class OperationResult {

    public final boolean success;
    public final String message;
    public final String detail;

    public OperationResult(boolean success, String message) {
        this(success, message, null);
    }

    public OperationResult(boolean success, String message, String detail) {
        this.success = success;
        this.message = message;
        this.detail = detail;
    }
}
