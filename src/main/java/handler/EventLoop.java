/*
 * Runs a single daemon thread that serves NIO channels, a queue of posted tasks and a priority
 * queue of scheduled tasks. Each pass waits on the selector until the head of the schedule is due
 * (or with no timeout when nothing is scheduled). It then passes ready keys to the NioChannel
 * attached to each key, drains the posted tasks, and runs every scheduled task whose deadline has
 * passed. Other threads enter only through execute, schedule and shutdown, and each of these wakes
 * the selector so that a long wait ends early.
 */
package handler;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;

import channel.ChannelException;
import channel.NioChannel;
import channel.ScheduledTask;

/**
 * One thread that selects on its channels, runs posted tasks and runs scheduled tasks at their
 * deadline on the elapsedRealtime clock.
 */
public final class EventLoop {
    private final Selector selector;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * This queue is touched only on the loop thread, which is why schedule posts the add as a
     * task: PriorityQueue is not thread-safe.
     */
    private final PriorityQueue<ScheduledTask> scheduled = new PriorityQueue<>();
    private final Thread thread;
    private volatile boolean running = true;

    public EventLoop() {
        try {
            selector = Selector.open();
        } catch (IOException e) {
            throw new ChannelException("failed to open a selector", e);
        }
        thread = new Thread(this::loop, "link-event-loop");
        thread.setDaemon(true);
        thread.start();
    }

    public final Selector getSelector() {
        return selector;
    }

    public final boolean inEventLoop() {
        return Thread.currentThread() == thread;
    }

    public final void execute(Runnable task) {
        if (!running) {
            throw new RejectedExecutionException("event loop shut down");
        }
        tasks.add(task);
        selector.wakeup();
    }

    public final void schedule(ScheduledTask task) {
        execute(() -> scheduled.add(task));
    }

    public final void shutdown() {
        running = false;
        selector.wakeup();
    }

    private void loop() {
        while (running) {
            try {
                ScheduledTask next = scheduled.peek();
                // The wait is at least 1 ms, because select(0) would block with no timeout even
                // when a deadline has already passed.
                long wait = next == null ? 0 : Math.max(1, next.getDeadline() - SystemClock.elapsedRealtime());
                selector.select(wait);
                for (SelectionKey key : selector.selectedKeys()) {
                    if (key.isValid()) {
                        ((NioChannel) key.attachment()).onReady(key.readyOps());
                    }
                }
                // The selected set is never cleared by the selector itself, so without this line
                // the same keys would be dispatched again on the next pass.
                selector.selectedKeys().clear();
                Runnable task;
                while ((task = tasks.poll()) != null) {
                    task.run();
                }
                while ((next = scheduled.peek()) != null && next.getDeadline() <= SystemClock.elapsedRealtime()) {
                    scheduled.poll().run();
                }
            } catch (Throwable t) {
                // Logging and carrying on keeps one failing task or channel from ending the loop,
                // though the rest of that pass is skipped.
                Log.e("EventLoop", "event loop task failed", t);
            }
        }
        for (SelectionKey key : selector.keys()) {
            ((NioChannel) key.attachment()).close();
        }
        try {
            selector.close();
        } catch (IOException ignored) {
        }
    }
}
