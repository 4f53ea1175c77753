package handler;

import java.nio.ByteBuffer;

/**
 * Takes what arrives on the channel, from the head of the pipeline toward the tail.
 */
public interface InboundHandler extends Handler {
    void channelActive();

    void channelInactive();

    void channelRead(ByteBuffer buffer);
}
