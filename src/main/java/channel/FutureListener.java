/*
 * Callback a ChannelFuture invokes, on its event loop, once it completes.
 */
package channel;

public interface FutureListener {
  void operationComplete(ChannelFuture channelFuture);
}
