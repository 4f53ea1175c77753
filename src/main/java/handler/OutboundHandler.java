package handler;

import java.net.SocketAddress;

import channel.ChannelFuture;

/**
 * Takes what goes out on the channel, from the tail of the pipeline toward the head.
 */
public interface OutboundHandler extends Handler {
    void write(Object msg, ChannelFuture future);

    void flush(ChannelFuture future);

    /**
     * @return true when the connection completed at once.
     */
    boolean connect(SocketAddress address) throws Exception;
}
