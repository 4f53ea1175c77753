/*
 * Records the times of failed resolve requests in one shared list; countSince counts those at or
 * after a cutoff and clear empties the list, each under the instance's lock.
 */
package stats;

import java.util.ArrayList;
import java.util.List;

/**
 * Times of failed resolve requests.
 */
public final class FailureRecorder {
    private static final FailureRecorder instance = new FailureRecorder();
    private final List<Long> failureTimes = new ArrayList<>();

    public static FailureRecorder getInstance() {
        return instance;
    }

    public synchronized void recordFailureTime(long time) {
        failureTimes.add(time);
    }

    public synchronized int countSince(long time) {
        int count = 0;
        for (long failure : failureTimes) {
            // Inclusive cutoff: a failure at exactly the given time counts.
            if (failure >= time) {
                count++;
            }
        }
        return count;
    }

    public synchronized void clear() {
        failureTimes.clear();
    }
}
