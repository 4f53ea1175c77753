/*
 * Reassembles length-prefixed frames from a byte stream that may split or join them, and forwards
 * each frame's header and body to ProviderRegistry; a closed channel fails every request still
 * pending there.
 */
package core;

import java.nio.ByteBuffer;

import channel.HandlerContext;
import handler.InboundHandler;
import header.EventHeader;

/**
 * Cuts the received bytes into frames and hands each to the registry.
 */
final class LinkHandler implements InboundHandler {
    private ByteBuffer pending = ByteBuffer.allocate(0);

    @Override
    public final void channelRead(ByteBuffer buffer) {
        ByteBuffer all = ByteBuffer.allocate(pending.remaining() + buffer.remaining());
        all.put(pending).put(buffer).flip();
        // Loops only while the 4-byte length and that many following bytes are present; a length
        // of 10 needs 14 bytes, giving 6 header bytes and a 4-byte body.
        while (all.remaining() >= 4 && all.remaining() >= 4 + all.getInt(all.position())) {
            int length = all.getInt();
            EventHeader header = new EventHeader(all.get(), all.get(), all.getShort(), all.getShort());
            ByteBuffer body = all.slice();
            body.limit(length - 6);
            all.position(all.position() + length - 6);
            ProviderRegistry.getInstance().onPacket(header, body);
        }
        // Unread bytes, at most one partial frame, carry over to the next read.
        pending = all;
    }

    @Override
    public final void channelActive() {
    }

    @Override
    public final void channelInactive() {
        ProviderRegistry.getInstance().onClosed();
    }

    @Override
    public final void handlerAdded(HandlerContext ctx) {
    }

    @Override
    public final void exceptionCaught(Throwable cause) {
    }
}
