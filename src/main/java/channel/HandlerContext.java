/*
 * A node in the pipeline's doubly linked handler chain, flagged inbound, outbound or both. Lookups
 * recurse from this node toward prev for the nearest inbound context and toward next for the
 * nearest outbound one, skipping contexts without the flag.
 */
package channel;

import handler.Handler;
import handler.InboundHandler;
import handler.OutboundHandler;

public abstract class HandlerContext {
    private boolean inbound;
    private boolean outbound;
    protected ChannelPipeline pipeline;
    /**
     * Volatile because addLast relinks nodes while other threads may walk the chain.
     */
    volatile HandlerContext prev;
    volatile HandlerContext next;

    public HandlerContext(ChannelPipeline pipeline, boolean inbound, boolean outbound) {
        this.pipeline = pipeline;
        this.inbound = inbound;
        this.outbound = outbound;
    }

    public abstract Handler getHandler();

    public final HandlerContext getPrev() {
        return prev;
    }

    /**
     * Starts at prev, not this node, and returns null when the chain ends without an inbound
     * context; recursion depth grows with each skipped context.
     */
    public final HandlerContext findPrevInbound() {
        HandlerContext findContext = prev;
        if (findContext != null && !findContext.inbound) {
            if (findContext.prev == null) {
                findContext = null;
            } else {
                findContext = findContext.findPrevInbound();
            }
        }
        return findContext;
    }

    public final HandlerContext findNextOutbound() {
        HandlerContext findContext = next;
        if (findContext != null && !findContext.outbound) {
            if (findContext.next == null) {
                findContext = null;
            } else {
                findContext = findContext.findNextOutbound();
            }
        }
        return findContext;
    }

    /**
     * Returns the handler of the nearest inbound context before this one, not this context's own
     * handler.
     */
    public final InboundHandler getInboundHandler() {
        HandlerContext inbound = findPrevInbound();
        return inbound == null ? null : (InboundHandler) inbound.getHandler();
    }

    public final OutboundHandler getOutboundHandler() {
        HandlerContext outbound = findNextOutbound();
        return outbound == null ? null : (OutboundHandler) outbound.getHandler();
    }

    public final ChannelHandler getChannel() {
        return pipeline.getChannel();
    }
}
