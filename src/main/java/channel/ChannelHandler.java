/*
 * Contract for a connected channel, exposing its pipeline, event loop, transport and selection
 * key, with write, flush, close and integer-keyed options.
 */
package channel;

import android.util.SparseArray;

import handler.EventLoop;
import transport.Transport;

import java.nio.channels.SelectionKey;

public interface ChannelHandler {


  ChannelPipeline getPipeline();


  void close();


  boolean isOpen();

  ChannelFuture write(Object o);

  EventLoop getEventLoop();

  Transport getTransport();

  void flush();

  SelectionKey getSelectionKey();

  void setOptions(SparseArray<Object> options) throws Exception;

}
