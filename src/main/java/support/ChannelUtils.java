/*
 * Helpers for channel code: running a task on an event loop without letting a rejection escape,
 * and building the exception for a channel that is not connected.
 */
package support;

import android.util.Log;

import channel.ChannelException;
import channel.ChannelHandler;
import handler.EventLoop;

public final class ChannelUtils {
    private ChannelUtils() {
    }

    /**
     * A loop that refuses the task only logs it.
     */
    public static void safeExecute(EventLoop loop, Runnable task) {
        try {
            loop.execute(task);
        } catch (Throwable t) {
            Log.e("ChannelUtils", "failed to execute a task on the event loop", t);
        }
    }

    public static ChannelException notConnectedException(ChannelHandler channel) {
        // The message includes the channel's toString output.
        return new ChannelException("channel not connected: " + channel);
    }
}
