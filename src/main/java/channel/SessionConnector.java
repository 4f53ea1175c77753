package channel;

import workers.WorkerGroup;

/**
 * Builds a new NIO channel on the group's event loop and hands back its pipeline to connect.
 */
public final class SessionConnector {
    private final WorkerGroup group;

    public SessionConnector(WorkerGroup group) {
        this.group = group;
    }

    public final ChannelPipeline build() {
        return new NioChannel(group.next()).getPipeline();
    }
}
