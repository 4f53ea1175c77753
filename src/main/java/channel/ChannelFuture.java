/*
 * Tracks the outcome of one channel operation and notifies listeners on the channel's event loop.
 * Setters record success, failure or cancellation under the future's lock and snapshot the
 * listener list there. Listeners then run outside the lock, inline if already on the loop or
 * through a posted task. A listener added after completion is called once straight away. Done
 * means a result or a cause is set.
 */
package channel;

import handler.EventLoop;
import support.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

public final class ChannelFuture {
    /**
     * Shared sentinels; isSuccess tells cancellation apart by identity with CANCELED_RESULT.
     */
    private static final FutureResult SUCCESS_RESULT = new FutureResult("SUCCESS");
    private static final FutureResult CANCELED_RESULT = new FutureResult("CANCELED");
    private ChannelHandler channel;
    private EventLoop eventLoop;
    private Object result;

    private Throwable cause;
    private List<FutureListener> listeners;

    /**
     * The channel's pipeline must already exist, since every notification goes to that pipeline's
     * event loop.
     */
    public ChannelFuture(ChannelHandler ch) {
        this.channel = ch;
        this.eventLoop = ch.getPipeline().getEventLoop();
    }

    public final ChannelHandler getChannel() {
        return this.channel;
    }

    /**
     * Runs listeners inline when already on the event loop, otherwise posts them, so they run on
     * that loop.
     */
    private void notifyInEventLoop(final List<FutureListener> snapshot) {
        if (eventLoop.inEventLoop()) {
            notifyListeners(snapshot);
        } else {
            ChannelUtils.safeExecute(eventLoop, new Runnable() {
                @Override
                public final void run() {
                    notifyListeners(snapshot);
                }
            });
        }
    }

    private void notifyListeners(List<FutureListener> snapshot) {
        if (snapshot == null) {
            return;
        }
        for (FutureListener listener : snapshot) {
            listener.operationComplete(this);
        }
    }

    /**
     * Copying lets listeners run outside the lock, unaffected by adds or removes during
     * notification; null when none were ever added.
     */
    private List<FutureListener> copyListeners() {
        return this.listeners == null ? null : new ArrayList<FutureListener>(this.listeners);
    }


    /**
     * Neither setter checks isDone, so each call records its state and notifies the listeners
     * present at that moment.
     */
    public final void setFailure(Throwable th) {
        final List<FutureListener> snapshot;
        synchronized (this) {
            cause = th;
            snapshot = copyListeners();
        }
        notifyInEventLoop(snapshot);
    }


    public final void setSuccess() {
        final List<FutureListener> snapshot;
        synchronized (this) {
            result = SUCCESS_RESULT;
            cause = null;
            snapshot = copyListeners();
        }
        notifyInEventLoop(snapshot);
    }



    /**
     * done is read in the same lock as the add: a setter that copied listeners earlier missed this
     * one, so this branch calls it, while a later setter's copy includes it. Equal listeners are
     * ignored.
     */
    public final void addListener(FutureListener listener) {
        boolean added = false;
        boolean done = false;
        synchronized (this) {
            if (this.listeners == null) {
                this.listeners = new ArrayList();
            }
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
                added = true;
                done = isDone();
            }
        }
        if (added) {
            if (done) {
                if (eventLoop.inEventLoop()) {
                    listener.operationComplete(this);
                    return;
                }
                ChannelUtils.safeExecute(this.eventLoop, new ListenerNotifier(this, listener));
            }
        }
    }

    public final void removeListener(FutureListener listener) {
        if (this.listeners != null) {
            synchronized (this) {
                this.listeners.remove(listener);
            }
        }
    }


    public final Throwable getCause() {
        return cause;
    }

    public final boolean isDone() {
        return result != null || cause != null;
    }

    /**
     * Also true before completion, since only a cause or cancellation makes it false; check isDone
     * first.
     */
    public final boolean isSuccess() {
        return cause == null && result != CANCELED_RESULT;
    }


    /**
     * isDone is checked again inside the lock so only one of two racing cancels returns true.
     */
    public final boolean cancel() {
        if (isDone()) {
            return false;
        }
        final List<FutureListener> snapshot;
        synchronized (this) {
            if (isDone()) {
                return false;
            }
            result = CANCELED_RESULT;
            snapshot = copyListeners();
        }
        notifyInEventLoop(snapshot);
        return true;
    }

    private static final class FutureResult {
        String description;

        FutureResult(String str) {
            description = str;
        }

        @Override
        public final String toString() {
            return "ChannelFutureResult " + description;
        }
    }
}
