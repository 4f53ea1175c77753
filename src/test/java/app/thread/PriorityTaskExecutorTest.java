/*
 * Checks that a single-thread executor runs waiting tasks highest priority first, with plain tasks
 * after any prioritised ones, and drops tasks sent after shutdown. A first task blocks on a latch
 * so the rest pile up in the queue, and a last task releases a second latch once the recorded ones
 * have run.
 */
package app.thread;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityTaskExecutorTest {

    @Test
    public void waitingTasksRunByPriorityAndNoneAfterShutdown() throws Exception {
        PriorityTaskExecutor executor = new PriorityTaskExecutor("test", PriorityTaskExecutor.singlePool);
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // This task holds the only worker until busy is counted down, so every task after it waits
        // in the queue.
        executor.execute(() -> await(busy));
        executor.execute(() -> ran.add("plain"));
        executor.executeWithPriority(() -> ran.add("urgent"), 5);
        executor.executeWithPriority(() -> ran.add("soon"), 1);
        executor.execute(done::countDown);
        // Four tasks wait: plain, urgent, soon and done; the blocking task is running, so it is
        // not counted.
        assertEquals(4, executor.queueSize());
        busy.countDown();
        done.await(5, TimeUnit.SECONDS);
        // Priority 5 runs before priority 1, and the plain task runs after both even though it was
        // queued first.
        assertEquals(List.of("urgent", "soon", "plain"), ran);

        executor.shutdown();
        executor.execute(() -> ran.add("late"));                // sent after shutdown: dropped
        assertEquals(3, ran.size());
    }

    /**
     * Waits up to five seconds and, if interrupted, sets the thread's interrupt flag again instead
     * of throwing.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
