/*
 * Wraps a user handler in a pipeline node whose inbound and outbound flags come from which handler
 * interfaces it implements; one handler may set both.
 */
package channel;

import handler.Handler;
import handler.InboundHandler;
import handler.OutboundHandler;

public final class UserContext extends HandlerContext {
    private Handler handler;

    public UserContext(ChannelPipeline pipeline, Handler handler) {
       super(pipeline, handler instanceof InboundHandler,  handler instanceof OutboundHandler);
        this.handler = handler;
    }

    @Override
    public final Handler getHandler() {
        return this.handler;
    }
}
