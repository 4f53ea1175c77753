/*
 * Collects connection settings, then opens a session to a host and port through a SessionConnector
 * running on the builder's WorkerGroup. The extras, interceptor and timeout are passed to the
 * connection. Setters return the builder for chaining, and shutdown stops the worker group.
 */
package app.session2;

import android.util.SparseArray;

import channel.ChannelFuture;
import channel.ChannelInitializer;
import channel.SessionConnector;

import workers.WorkerGroup;

public final class SessionBuilder {
    private final SparseArray<Object> extras = new SparseArray<>();
    private WorkerGroup executor = new WorkerGroup();
    private ChannelInitializer interceptor;
    private long timeout;

    /**
     * A null value removes the entry for that key instead of storing null. Both branches lock the
     * SparseArray.
     */
    public final <T> SessionBuilder putExtra(int name, T value) {
        if (value == null) {
            synchronized (extras) {
                extras.remove(name);
            }
        } else {
            synchronized (extras) {
                extras.put(name, value);
            }
        }
        return this;
    }

    public final SessionBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public final SessionBuilder setInterceptor(ChannelInitializer interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Each call builds a fresh connector over the same executor. timeout is 0 unless setTimeout
     * was called.
     */
    public final ChannelFuture openSession(String host, int port) {
        return new SessionConnector(executor).build().connect(host, port, extras, interceptor, timeout);
    }

    public final void shutdown() {
        if (executor != null) executor.shutdown();
    }
}
