package channel;

import handler.Handler;

/**
 * Start of the outbound path and end of the inbound one; it holds no handler.
 */
final class TailContext extends HandlerContext {
    TailContext(ChannelPipeline pipeline) {
        super(pipeline, false, false);
    }

    @Override
    public final Handler getHandler() {
        return null;
    }
}
