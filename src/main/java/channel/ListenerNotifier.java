/*
 * Runnable that calls one listener with one future; ChannelFuture posts it when a listener joins
 * an already completed future off the event loop.
 */
package channel;

final class ListenerNotifier implements Runnable {
  final FutureListener listener;
  final ChannelFuture future;
  ListenerNotifier(ChannelFuture channelFuture, FutureListener listener){
    this.listener = listener;
    this.future = channelFuture;
  }
  @Override
  public final void run() {
    this.listener.operationComplete(this.future);
  }
}
