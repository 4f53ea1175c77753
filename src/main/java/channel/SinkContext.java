/*
 * Head end of the pipeline: an outbound-only context that is its own handler and hands writes and
 * connects to the transport, and flushes to the channel.
 */
package channel;

import handler.Handler;
import handler.OutboundHandler;
import transport.Transport;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

final class SinkContext extends HandlerContext implements OutboundHandler {
  SinkContext(ChannelPipeline pipeline) {
    super(pipeline, false, true);
  }

  @Override
  public final void write(Object msg, ChannelFuture future) {
    // Only ByteBuffer messages reach the transport; any other type fails the future.
    if (msg instanceof ByteBuffer) {
      getTransport().write((ByteBuffer) msg, future);
    } else {
      future.setFailure(new UnsupportedOperationException("Only ByteBuffer is supported"));
    }
  }

  @Override
  public final void flush(ChannelFuture future) {
    // The given future is not completed here.
    pipeline.getChannel().flush();
  }

  @Override
  public final void handlerAdded(HandlerContext ctx) {
  }

  @Override
  public final boolean connect(SocketAddress address) throws Exception {
    // True means the transport connected immediately.
    return getTransport().connect(address);
  }

  @Override
  public final Handler getHandler() {
    return this;
  }

  @Override
  public final void exceptionCaught(Throwable cause) {
    // Forwards to the handler of the context just before head, which is the first-added user
    // handler when one exists.
    if (prev != null && prev.getHandler() != null) {
      prev.getHandler().exceptionCaught(cause);
    }
  }

  private Transport getTransport() {
    return pipeline.getChannel().getTransport();
  }

}
