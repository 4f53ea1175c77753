/*
 * Drives one channel's handler chain on its event loop: a doubly linked list runs from a tail
 * context through user handlers to a SinkContext head that talks to the transport. Outbound work
 * starts at the tail and walks next toward the head; inbound events start at the head and walk
 * prev, reaching only the first inbound handler found. A connect that does not finish at once
 * parks its future in pendingConnect with a timeout task, and finishConnect, the timeout or
 * fireChannelInactive later settle it through completeConnect.
 */
package channel;

import android.os.SystemClock;
import android.util.SparseArray;

import handler.EventLoop;
import handler.Handler;
import handler.InboundHandler;
import handler.OutboundHandler;
import support.ChannelUtils;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public final class ChannelPipeline {
    private ChannelHandler channel;
    private EventLoop eventLoop;
    private SinkContext head;
    private TailContext tail;
    /**
     * Non-null while a connect is in progress; it makes a second connect fail.
     */
    private ChannelFuture pendingConnect;
    /**
     * Cancelled when the connect finishes, fails or the channel goes inactive.
     */
    private ScheduledTask connectTimeout;

    /**
     * Tail and head start linked directly, so an empty pipeline routes outbound calls straight to
     * the head sink.
     */
    public ChannelPipeline(ChannelHandler connChannel, EventLoop looper) {
        channel = connChannel;
        eventLoop = looper;
        head = new SinkContext(this);
        tail = new TailContext(this);
        tail.next = head;
        head.prev = tail;
    }

    public final ChannelHandler getChannel() {
        return channel;
    }

    public final EventLoop getEventLoop() {
        return eventLoop;
    }


    /**
     * Inserts right after tail, after calling handlerAdded: adding A then B gives tail, B, A,
     * head, so B sees outbound calls first and A sees inbound events first.
     */
    public final void addLast(Handler handler) {
        HandlerContext newCtx = new UserContext(this, handler);
        handler.handlerAdded(newCtx);
        newCtx.prev = tail;
        newCtx.next = tail.next;
        tail.next.prev = newCtx;
        tail.next = newCtx;
    }


    /**
     * Posts a WriteTask starting at the tail even when called on the event loop; the future is
     * returned before the write is tried.
     */
    public final ChannelFuture write(Object msg) {
        ChannelFuture future = new ChannelFuture(channel);
        ChannelUtils.safeExecute(eventLoop, new WriteTask(tail, msg, future));
        return future;
    }

    /**
     * Enters at the head, which hands the error to the context just before it.
     */
    public final void exceptionCaught(Throwable cause) {
        head.exceptionCaught(cause);
    }

    /**
     * Finishes a pending non-blocking connect and resolves the stored future. Read interest is
     * enabled only once the transport reports connected. The timeout and pendingConnect are
     * cleared once the connect completes or fails.
     */
    public final void finishConnect() {
        // Stays true only while the transport is not yet connected; the finally block then leaves
        // the timeout and pendingConnect armed for a later call.
        boolean stillPending = false;
        try {
            channel.getTransport().finishConnect();
            stillPending = !channel.getTransport().isConnected();
            if (stillPending) {
                return;
            }
            completeConnect(null);
            if (channel.getTransport().isConnected()) {
                enableReadInterest();
            }
        } catch (Throwable th) {
            // completeConnect nulls pendingConnect before completing, so this call does nothing if
            // the success path already settled the future.
            completeConnect(th);
        } finally {
            if (!stillPending) {
                if (connectTimeout != null) {
                    connectTimeout.cancel();
                    connectTimeout = null;
                }
                pendingConnect = null;
            }
        }
    }

    /**
     * The fresh future is never returned to the caller.
     */
    public final void flush() {
        if (eventLoop.inEventLoop()) {
            tail.getOutboundHandler().flush(new ChannelFuture(channel));
        } else {
            ChannelUtils.safeExecute(eventLoop, new Runnable() {
                @Override
                public final void run() {
                    tail.getOutboundHandler().flush(new ChannelFuture(channel));
                }
            });
        }
    }

    /**
     * All work runs on the event loop, and a second connect while one is pending fails. An error
     * from setOptions or the initializer closes the channel. An immediate connect enables reads
     * and succeeds; otherwise the future waits for finishConnect or the timeout.
     */
    public final ChannelFuture connect(final String dstName, final int dstPort, final SparseArray<Object> options, final ChannelInitializer initializer, final long connectTimeoutMillis) {
        final ChannelFuture channelFuture = new ChannelFuture(channel);
        eventLoop.execute(new Runnable() {
            @Override
            public final void run() {
                if (pendingConnect != null) {
                    channelFuture.setFailure(new ChannelException("Already in connection progress"));
                    return;
                }
                try {
                    // Options are applied before the initializer adds handlers; a failure in
                    // either closes the channel before any connect.
                    channel.setOptions(options);
                    initializer.initialize(ChannelPipeline.this);
                } catch (Throwable th) {
                    channel.close();
                    channelFuture.setFailure(th);
                    return;
                }
                // This constructor attempts host name resolution, here on the event loop thread.
                SocketAddress inetSocketAddress = new InetSocketAddress(dstName, dstPort);
                // The head is outbound, so this walk ends at the newest outbound user handler or
                // at the head.
                HandlerContext context2 = tail.findNextOutbound();
                if (context2 != null) {
                    try {
                        if (((OutboundHandler) context2.getHandler()).connect(inetSocketAddress)) {
                            enableReadInterest();
                            channelFuture.setSuccess();
                            return;
                        }
                        // Stored so that finishConnect or ConnectTimeoutTask can complete it; any earlier
                        // timeout is cancelled first.
                        pendingConnect = channelFuture;
                        if (connectTimeout != null) {
                            connectTimeout.cancel();
                        }
                        // Deadline is in elapsedRealtime milliseconds: with the clock at 5000 and
                        // a 3000 ms timeout, the task is due at 8000.
                        connectTimeout = new ConnectTimeoutTask(ChannelPipeline.this, SystemClock.elapsedRealtime() + connectTimeoutMillis);
                        eventLoop.schedule(connectTimeout);
                    } catch (Exception e) {
                        channelFuture.setFailure(e);
                    }
                }
            }
        });
        return channelFuture;
    }

    /**
     * Calls only the inbound handler closest to the head; passing the event further is that
     * handler's job.
     */
    final void fireChannelActive() {
        HandlerContext context = head.findPrevInbound();
        if (context != null) {
            ((InboundHandler) context.getHandler()).channelActive();
        }
    }

    final void fireChannelInactive() {
        HandlerContext context = head.findPrevInbound();
        if (context != null) {
            ((InboundHandler) context.getHandler()).channelInactive();
        }
        // Stops the connect timeout and fails any pending connect.
        if (connectTimeout != null) {
            connectTimeout.cancel();
            connectTimeout = null;
        }
        completeConnect(new ChannelException("Channel closed during connection progress"));
    }

    /**
     * Reading and nulling pendingConnect before completing lets the first of finishConnect,
     * timeout or inactive win; later calls find null and return.
     */
    final void completeConnect(Throwable connectException) {
        ChannelFuture cf = pendingConnect;
        pendingConnect = null;
        if (cf != null) {
            if (connectException != null) {
                cf.setFailure(connectException);
            } else {
                cf.setSuccess();
            }
        }
    }

    final void fireRead(ByteBuffer bufRcvd) {
        HandlerContext ctx = head.findPrevInbound();
        if (ctx != null) {
            ((InboundHandler) ctx.getHandler()).channelRead(bufRcvd);
        }
    }

    /**
     * Adds OP_READ to the existing interest set rather than replacing it: ops of OP_CONNECT (8)
     * become 8 | 1 = 9. An invalid key is left alone.
     */
    private void enableReadInterest() {
        try {
            SelectionKey key = channel.getSelectionKey();
            if (key.isValid()) {
                int ops = key.interestOps();
                if ((ops & SelectionKey.OP_READ) == 0) {
                    key.interestOps(ops | SelectionKey.OP_READ);
                }
            }
        } catch (final Exception ex) {
            // The error reaches the handlers through an event-loop task, and the channel is
            // closed.
            eventLoop.execute(new Runnable() {
                @Override
                public final void run() {
                    head.exceptionCaught(ex);
                }
            });
            channel.close();
        }
    }

    private final class WriteTask implements Runnable {
        private HandlerContext context;
        private ChannelFuture future;
        private Object message;

        public WriteTask(HandlerContext ctx, Object msg, ChannelFuture f) {
            context = ctx;
            message = msg;
            future = f;
        }

        @Override
        public final void run() {
            try {
                HandlerContext ctx = context;
                Object msg = message;
                ChannelFuture pending = future;
                // Connection is checked when the task runs, not when write was called; if not
                // connected the future fails without reaching a handler.
                if (channel.getTransport().isConnected()) {
                    OutboundHandler outboundHandler = ctx.getOutboundHandler();
                    if (outboundHandler != null) {
                        outboundHandler.write(msg, pending);
                    }
                } else {
                    pending.setFailure(ChannelUtils.notConnectedException(channel));
                }
            } finally {
                // Dropping references lets the message and future be collected even while the task
                // object is still held.
                context = null;
                message = null;
                future = null;
            }
        }
    }
}
