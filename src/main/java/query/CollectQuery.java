package query;

import app.request.Request;
import packet.Message2;

/** Asks for a page of collects (23/8) before a time, at most limit; whether the page is stored; a CollectListEvent answers. */
public final class CollectQuery extends Request {
    private final long before;
    private final int limit;
    private final boolean save;

    public CollectQuery(long before, int limit, boolean save) {
        this.before = before;
        this.limit = limit;
        this.save = save;
    }

    @Override
    public byte getServiceId() {
        return 23;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        body.writeString(String.valueOf(before));
        body.writeInt(limit);
        return body;
    }

    public boolean shouldSave() {
        return save;
    }
}
