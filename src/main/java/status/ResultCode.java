/*
 * Result states with fixed integer values, from unknown at -1 through canceled at 3, read through
 * getValue.
 */
package status;

public enum ResultCode {
    K_UNKNOWN(-1),

    K_SUCCEED(0),

    K_FAILED(1),

   

    K_ABORTED(2),

    K_CANCELED(3);
    private int value;
    ResultCode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}
