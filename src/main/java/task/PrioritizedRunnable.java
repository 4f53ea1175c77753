package task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task with a priority (app.thread.PriorityTaskExecutor): a higher priority runs first, tasks of one
 * priority in the order they came.
 */
public final class PrioritizedRunnable implements Runnable {
    private static final AtomicLong sequence = new AtomicLong();
    private final Runnable command;
    private final int priority;
    private final long order = sequence.getAndIncrement();

    public PrioritizedRunnable(Runnable command, int priority) {
        this.command = command;
        this.priority = priority;
    }

    /** Negative when left runs before right. */
    public static int compare(PrioritizedRunnable left, PrioritizedRunnable right) {
        if (left.priority != right.priority) {
            return Integer.compare(right.priority, left.priority);
        }
        return Long.compare(left.order, right.order);
    }

    @Override
    public void run() {
        command.run();
    }
}
