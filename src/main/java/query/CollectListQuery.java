/*
 * Request for service 23, command 6. getHandler serializes the held list of id/time pairs into a
 * fresh body on each call, and the list is also kept for reading back.
 */
package query;

import android.util.Pair;

import java.util.List;

import app.request.Request;
import packet.Message2;

/** Removes collects (23/6): each one's id and create time; a CollectDeleteEvent answers. */
public final class CollectListQuery extends Request {
    private final List<Pair<Long, Long>> collectIds;

    public CollectListQuery(List<Pair<Long, Long>> collectIds) {
        this.collectIds = collectIds;
    }

    @Override
    public byte getServiceId() {
        return 23;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        // The count goes first as an int, so an empty list sends just 0.
        body.writeInt(collectIds.size());
        for (Pair<Long, Long> id : collectIds) {
            // Each pair goes as one string "first|second"; for example, (12, 1700) becomes
            // "12|1700".
            body.writeString(id.first + "|" + id.second);
        }
        return body;
    }

    public List<Pair<Long, Long>> getCollectIds() {
        return collectIds;
    }
}
