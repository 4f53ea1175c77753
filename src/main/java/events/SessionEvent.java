/*
 * Decodes any of four service 23 commands into one SessionInfo built from the single row in the
 * body. The class keeps nothing that tells the four commands apart.
 */
package events;

import im.message.SessionInfo;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** A stick-top session added (12) or updated (14), answered or pushed (112, 114): its row (im.message.SessionInfo). */
@ProtocolCommand(service = 23, command = {"12", "14", "112", "114"})
public class SessionEvent extends Event {
    private SessionInfo session;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        session = new SessionInfo(PacketDecoder.readRow(reader));
        return null;
    }

    public final SessionInfo getSession() {
        return session;
    }
}
