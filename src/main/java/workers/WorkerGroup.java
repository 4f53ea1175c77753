package workers;

import handler.EventLoop;

/**
 * The event loop shared by the sessions of one builder; it starts with the first session.
 */
public final class WorkerGroup {
    private EventLoop loop;

    public final synchronized EventLoop next() {
        if (loop == null) {
            loop = new EventLoop();
        }
        return loop;
    }

    public final synchronized void shutdown() {
        if (loop != null) {
            loop.shutdown();
            loop = null;
        }
    }
}
