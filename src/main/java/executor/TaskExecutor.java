/*
 * Runs tasks off the caller's thread on one shared cached pool, which reuses idle threads and
 * creates new ones when needed.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for HTTP DNS work.
 */
public final class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
