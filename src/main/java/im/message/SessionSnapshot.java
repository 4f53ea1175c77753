package im.message;

import java.io.Serializable;
import java.util.ArrayList;

import model.session.DataRecord;

/**
 * Serializable copy of a list of {@link MessageRecord} entries together with a timestamp.
 */
public final class SessionSnapshot implements Serializable {

    private final long timestamp;
    private final ArrayList<DataRecord> sessions;

    public SessionSnapshot(long timestamp, ArrayList<MessageRecord> sessions) {
        this.timestamp = timestamp;
        // The list is copied, so later changes to the caller's list do not reach the snapshot. A
        // null list throws NullPointerException.
        this.sessions = new ArrayList<>(sessions);
    }
}
