/*
 * Wraps one non-blocking SocketChannel in a Transport and a ChannelPipeline. The event loop calls
 * onReady with the ready bits of the channel's key, and onReady turns them into pipeline events.
 * close and isOpen act on the socket, and the pipeline hears of a close only once.
 */
package channel;

import android.util.SparseArray;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import handler.EventLoop;
import transport.Transport;

/**
 * A TCP channel on a non-blocking socket, driven by its event loop.
 */
public final class NioChannel implements ChannelHandler {
    private final EventLoop eventLoop;
    private final Transport transport;
    private final ChannelPipeline pipeline;
    private final ByteBuffer readBuffer = ByteBuffer.allocate(8192);

    public NioChannel(EventLoop eventLoop) {
        this.eventLoop = eventLoop;
        try {
            SocketChannel socket = SocketChannel.open();
            socket.configureBlocking(false);
            transport = new Transport(socket, eventLoop.getSelector(), this);
        } catch (IOException e) {
            throw new ChannelException("failed to open a socket", e);
        }
        pipeline = new ChannelPipeline(this, eventLoop);
    }

    /**
     * Called by the event loop for the ready operations of this channel's key.
     */
    public final void onReady(int ops) {
        // Connect is handled before write and read, so the pipeline sees the channel active before
        // any flush or data arrives; a failed connect closes the channel and skips both.
        if ((ops & SelectionKey.OP_CONNECT) != 0) {
            pipeline.finishConnect();
            if (!transport.isConnected()) {
                close();
                return;
            }
            pipeline.fireChannelActive();
        }
        if ((ops & SelectionKey.OP_WRITE) != 0) {
            pipeline.flush();
        }
        if ((ops & SelectionKey.OP_READ) != 0) {
            try {
                // The same 8192-byte buffer serves every read, so its contents are replaced at the
                // next OP_READ.
                readBuffer.clear();
                int n = transport.read(readBuffer);
                // A negative count means the peer ended the stream, so the channel closes; a count
                // of 0 still reaches fireRead, as an empty buffer after the flip.
                if (n < 0) {
                    close();
                    return;
                }
                readBuffer.flip();
                pipeline.fireRead(readBuffer);
            } catch (IOException e) {
                // The pipeline hears of the error before close fires channel inactive.
                pipeline.exceptionCaught(e);
                close();
            }
        }
    }

    @Override
    public final ChannelPipeline getPipeline() {
        return pipeline;
    }

    @Override
    public final void close() {
        // Inactive fires only when the socket was open before this call, so closing twice reports
        // it once.
        boolean wasOpen = isOpen();
        transport.close();
        if (wasOpen) {
            pipeline.fireChannelInactive();
        }
    }

    @Override
    public final boolean isOpen() {
        return transport.getSocket().isOpen();
    }

    @Override
    public final ChannelFuture write(Object o) {
        return pipeline.write(o);
    }

    @Override
    public final EventLoop getEventLoop() {
        return eventLoop;
    }

    @Override
    public final Transport getTransport() {
        return transport;
    }

    @Override
    public final void flush() {
        transport.flush();
    }

    @Override
    public final SelectionKey getSelectionKey() {
        return transport.getKey();
    }

    /**
     * The code names no option keys yet, so there is nothing to apply.
     */
    @Override
    public final void setOptions(SparseArray<Object> options) {
    }
}
