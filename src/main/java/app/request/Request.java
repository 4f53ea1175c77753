/*
 * Base class for protocol requests. Subclasses supply service and command ids and a handler, and
 * the base class builds and caches the CommandKey from those ids. It also carries a mutable
 * payload and an integer code. Frame pairs a key with a raw ByteBuffer.
 */
package app.request;

import java.nio.ByteBuffer;

import packet.Message2;
import protocol.CommandKey;

public abstract class Request {
    public static final class Frame {
        public CommandKey key;
        public ByteBuffer buffer;

        public Frame(CommandKey key, ByteBuffer buffer) {
            this.key = key;
            this.buffer = buffer;
        }
    }

    private CommandKey key;
    private Object payload;
    private int code;

    public abstract byte getServiceId();

    public abstract byte getCommandId();

    /**
     * Built on the first call and reused afterwards, so getServiceId and getCommandId must return
     * fixed values.
     */
    public final CommandKey getKey() {
        if (key == null) {
            key = new CommandKey(getServiceId(), getCommandId());
        }
        return key;
    }

    public abstract Message2 getHandler();

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public final Object getPayload() {
        return payload;
    }

    public final int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Request [SID " + getServiceId() + " , CID " + getCommandId() + "]";
    }
}
