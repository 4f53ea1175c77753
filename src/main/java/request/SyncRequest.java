/*
 * A request whose service and command come from setType and setSubType, so one class serves both
 * acks; its body is the count of ids, then each id as a decimal string, then the time.
 */
package request;

import java.util.ArrayList;
import java.util.List;

import app.request.Request;
import packet.Message2;

/**
 * Acks synced messages: their server ids (7/2), or the sessions' newest times (8/3) with the time of
 * the offline list.
 */
public final class SyncRequest extends Request {
    private byte type;
    private byte subType;
    /**
     * Starts empty, so a request without setIds writes a count of 0 and no ids before the time.
     */
    private List<Long> ids = new ArrayList<>();
    private int time;

    public void setType(byte type) {
        this.type = type;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public byte getServiceId() {
        return type;
    }

    @Override
    public byte getCommandId() {
        return subType;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        body.writeInt(ids.size());
        for (Long id : ids) {
            body.writeString(String.valueOf(id));
        }
        body.writeInt(time);
        return body;
    }
}
