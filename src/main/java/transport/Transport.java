/*
 * Wraps one non-blocking socket channel and its selector key. connect registers the socket and,
 * when the connect doesn't finish at once, waits for OP_CONNECT, which finishConnect clears again.
 * Writes queue buffer-and-future pairs, and flush drains them strictly in order, setting OP_WRITE
 * while a buffer is only partly written. key stays null until connect has run.
 */
package transport;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;
import java.util.Queue;

import channel.ChannelFuture;

/**
 * The socket of one channel. All calls run on the channel's event loop.
 */
public final class Transport {
    private final SocketChannel socket;
    private final Selector selector;
    private final Object attachment;
    private final Queue<Object[]> writes = new ArrayDeque<>();
    private SelectionKey key;

    public Transport(SocketChannel socket, Selector selector, Object attachment) {
        this.socket = socket;
        this.selector = selector;
        this.attachment = attachment;
    }

    public final SelectionKey getKey() {
        return key;
    }

    public final SocketChannel getSocket() {
        return socket;
    }

    /**
     * Registers the socket and starts a non-blocking connect; false means it completes on
     * OP_CONNECT.
     */
    public final boolean connect(SocketAddress address) throws IOException {
        // Registering with no interest yields the key whose interest the connect outcome then
        // sets; the attachment is kept on the key.
        key = socket.register(selector, 0, attachment);
        if (socket.connect(address)) {
            return true;
        }
        key.interestOps(SelectionKey.OP_CONNECT);
        return false;
    }

    public final void finishConnect() throws IOException {
        // OP_CONNECT is cleared only once the pending connect has really finished; if
        // finishConnect returns false, the interest stays and the selector reports the socket
        // again.
        if (socket.isConnectionPending() && socket.finishConnect()) {
            key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);
        }
    }

    public final boolean isConnected() {
        return socket.isConnected();
    }

    public final void write(ByteBuffer buffer, ChannelFuture future) {
        writes.add(new Object[]{buffer, future});
        flush();
    }

    /**
     * Writes what the socket takes; the rest waits for OP_WRITE. Each future succeeds once its
     * buffer is fully written.
     */
    public final void flush() {
        try {
            Object[] head;
            // Only the head buffer is written in each pass, so futures succeed in the order their
            // writes were queued.
            while ((head = writes.peek()) != null) {
                ByteBuffer buffer = (ByteBuffer) head[0];
                socket.write(buffer);
                // A partly written buffer stays at the head, and OP_WRITE makes the loop call
                // flush again once the socket can take more.
                if (buffer.hasRemaining()) {
                    key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                    return;
                }
                writes.poll();
                ((ChannelFuture) head[1]).setSuccess();
            }
            // With the queue drained, OP_WRITE is dropped so the selector stops reporting a
            // writable socket.
            if (key != null && key.isValid()) {
                key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
            }
        } catch (IOException e) {
            // A write error fails the head future and every future queued after it, which leaves
            // the queue empty.
            Object[] head;
            while ((head = writes.poll()) != null) {
                ((ChannelFuture) head[1]).setFailure(e);
            }
        }
    }

    public final int read(ByteBuffer buffer) throws IOException {
        return socket.read(buffer);
    }

    public final void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
