/*
 * Binds service 7, command 16 to an empty event whose decode consumes no bytes and returns null.
 */
package app.protocol.message;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/**
 * 空响应（命令码 16）
 */
@ProtocolCommand(service = 7, command = "16")
public class EmptyPingResponse extends Event {

    /**
     * no body
     */
    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        return null;
    }
}
