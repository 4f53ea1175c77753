/*
 * Request for service 3, command 1 that writes a push token into a Message2 as key, value, an
 * integer 0, then a DataRow holding the token id under field 1.
 */
package net.calvadex;

import app.request.Request;
import token.MixPushToken;
import data.DataRow;
import packet.Message2;

public final class SessionInfoPacket extends Request {

    private MixPushToken info;

    public SessionInfoPacket(MixPushToken info) {
        this.info = info;
    }

    @Override
    public final byte getServiceId() {
        return (byte) 3;
    }

    @Override
    public final byte getCommandId() {
        return (byte) 1;
    }

    @Override
    public final Message2 getHandler() {
        // A new Message2 is built on each call, so the written fields reflect info at the time of
        // the call.
        Message2 message = new Message2();
        if (this.info == null) {
            // without info the packet still carries empty placeholder fields
            message.writeString("");
            message.writeString("");
            message.writeInt(0);
            message.writeString("");
        } else {
            message.writeString(this.info.getKey());
            message.writeString(this.info.getValue());
            message.writeInt(0);
            // The id travels inside a DataRow keyed 1 rather than as a bare field.
            DataRow array = new DataRow();
            array.put(1, this.info.getId());
            message.writeRow(array);
        }
        return message;
    }
}
