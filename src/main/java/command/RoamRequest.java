/*
 * Sends a list of record ids under a service id and command id the caller sets; getHandler writes
 * the body as the count followed by each id as a decimal string.
 */
package command;

import java.util.ArrayList;
import java.util.List;

import app.request.Request;
import packet.Message2;

/** Acks synced records by id, on the service and command set. */
public final class RoamRequest extends Request {
    private byte serviceId;
    private byte commandId;
    private List<Long> ids = new ArrayList<>();

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public byte getServiceId() {
        return serviceId;
    }

    @Override
    public byte getCommandId() {
        return commandId;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        // The count goes first so the reader knows how many strings follow; an empty list writes
        // only 0.
        body.writeInt(ids.size());
        for (Long id : ids) {
            body.writeString(String.valueOf(id));
        }
        return body;
    }
}
