package channel;

import handler.EventLoop;
import support.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of one channel operation. It is done once a result or a cause is set, and listeners run
 * on the channel's event loop.
 */
public final class ChannelFuture {
    private static final FutureResult SUCCESS_RESULT = new FutureResult("SUCCESS");
    private static final FutureResult CANCELED_RESULT = new FutureResult("CANCELED");
    private ChannelHandler channel;
    private EventLoop eventLoop;
    private Object result;

    private Throwable cause;
    private List<FutureListener> listeners;

    /**
     * Captures the pipeline's event loop, so ch must already have a pipeline.
     */
    public ChannelFuture(ChannelHandler ch) {
        this.channel = ch;
        this.eventLoop = ch.getPipeline().getEventLoop();
    }

    public final ChannelHandler getChannel() {
        return this.channel;
    }

    /**
     * Runs listeners inline when already on the loop; otherwise posts them to it.
     */
    private void notifyInEventLoop() {
        if (eventLoop.inEventLoop()) {
            notifyListeners();
        } else {
            ChannelUtils.safeExecute(eventLoop, new Runnable() {
                @Override
                public final void run() {
                    notifyListeners();
                }
            });
        }
    }

    private void notifyListeners() {
        if (this.listeners == null) {
            return;
        }
        for (FutureListener listener : this.listeners) {
            listener.operationComplete(this);
        }
    }


    /**
     * Leaves result untouched, so a cancelled future that then fails stays done and unsuccessful.
     */
    public final void setFailure(Throwable th) {
        cause = th;
        notifyInEventLoop();
    }


    /**
     * Clearing cause makes isSuccess true after success.
     */
    public final void setSuccess() {
        result = SUCCESS_RESULT;
        cause = null;
        notifyInEventLoop();
    }



    /**
     * Duplicate listeners are ignored. A listener added after completion is notified at once, or
     * posted to the loop when called from another thread.
     */
    public final void addListener(FutureListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        if (!this.listeners.contains(listener)) {
            synchronized (this) {
                this.listeners.add(listener);
            }
            if (isDone()) {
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
     * Also true before completion, since neither a cause nor the cancel marker is set yet.
     */
    public final boolean isSuccess() {
        return cause == null && result != CANCELED_RESULT;
    }


    /**
     * isDone is checked again under the lock, so only one caller can set CANCELED; returns false
     * once any result or cause exists.
     */
    public final boolean cancel() {
        if (isDone()) {
            return false;
        }
        synchronized (this) {
            if (isDone()) {
                return false;
            }
            result = CANCELED_RESULT;
        }
        notifyInEventLoop();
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
