package message;

import java.util.ArrayList;

/** The pins of a session as the server changed them: when, whether added, and which. */
public final class PinChangeResult {
    private final long time;
    private final boolean added;
    private final ArrayList<MessagePin> pins;

    public PinChangeResult(long time, boolean added, ArrayList<MessagePin> pins) {
        this.time = time;
        this.added = added;
        this.pins = pins;
    }
}
