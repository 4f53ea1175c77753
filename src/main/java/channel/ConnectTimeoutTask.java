/*
 * Fails the pipeline's pending connect with a ConnectException once run, unless cancelled first.
 */
package channel;

import java.net.ConnectException;

final class ConnectTimeoutTask extends ScheduledTask {
    final ChannelPipeline pipeline;

    ConnectTimeoutTask(ChannelPipeline pipeline, long deadline) {
        super(deadline);
        this.pipeline = pipeline;
    }

    @Override
    public final void run() {
        // completeConnect does nothing if the connect already settled.
        if (!isCancelled()) {
            pipeline.completeConnect(new ConnectException("connect timeout"));
        }
    }
}
