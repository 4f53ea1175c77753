/*
 * Registers service 7, command 9 as a bodiless event; decode leaves the reader untouched and
 * returns null.
 */
package app.protocol.message;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/**
 * 空响应（命令码 9），无数据体。
 */
@ProtocolCommand(service = 7, command = "9")
public class EmptyReply extends Event {

    /**
     * 解码空响应，无数据体
     */
    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        return null;
    }
}
