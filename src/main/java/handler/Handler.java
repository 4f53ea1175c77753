package handler;

import channel.HandlerContext;

/**
 * One handler of a channel pipeline.
 */
public interface Handler {
    void handlerAdded(HandlerContext ctx);

    void exceptionCaught(Throwable cause);
}
