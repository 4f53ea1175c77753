/*
 * Immutable pair of service and command bytes used as a lookup key, with equality and hash taken
 * over both bytes.
 */
package protocol;

/**
 * Service and command of a link packet; equal keys select the same event class.
 */
public final class CommandKey {
    private final byte serviceId;
    private final byte commandId;

    public CommandKey(byte serviceId, byte commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    public final byte getServiceId() {
        return serviceId;
    }

    public final byte getCommandId() {
        return commandId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommandKey && ((CommandKey) o).serviceId == serviceId && ((CommandKey) o).commandId == commandId;
    }

    @Override
    public int hashCode() {
        // The sign-extended serviceId fills the high bits and commandId is masked to 0..255 for
        // the low byte. For example, 3/7 hashes to 0x307 = 775, and distinct pairs never collide.
        return serviceId << 8 | (commandId & 0xff);
    }

    @Override
    public String toString() {
        // Prints the signed bytes, so 255 appears as -1.
        return serviceId + "/" + commandId;
    }
}
