/*
 * Decodes a module 4, command 23 response into a timestamp, a has-more flag and a list of
 * SessionInfo entries built from rows.
 */
package app.response;

import java.util.ArrayList;

import data.DataRow;
import event.Event;
import app.event.ResponseType;
import packet.PacketDecoder;
import packet.PacketReader;

import im.message.SessionInfo;

import model.session.SessionMeta;

@ResponseType(module = 4, commands = "23")
public class ConversationListResponse extends Event {
    private long timestamp;

    private boolean hasMore;

    private ArrayList<SessionMeta> conversations;

    public final long getTimestamp() {
        return timestamp;
    }

    public final boolean getHasMore() {
        return hasMore;
    }

    public final ArrayList<SessionMeta> getConversations() {
        return conversations;
    }

    public ConversationListResponse() {
    }

    @Override
    public final PacketReader decode(PacketReader buffer) throws Exception {
        this.timestamp = buffer.readLong();
        this.hasMore = buffer.readBoolean();
        // When the flag is false, nothing after it is read and conversations is set to an empty
        // list, so a completed decode never leaves it null.
        if (!hasMore) {
            this.conversations = new ArrayList<>(0);

            return null;
        }

        int size = PacketDecoder.readCount(buffer);
        this.conversations = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            DataRow row = PacketDecoder.readRow(buffer);
            // Each row is wrapped in a SessionInfo, which the list stores as SessionMeta.
            this.conversations.add(new SessionInfo(row));
        }

        return null;
    }
}
