/*
 * Decodes a module 4, command 7 response: one row whose fields 1 through 6 fill a TaskHandle,
 * followed by a timestamp.
 */
package app.response;

import state.TaskHandle;
import data.DataRow;
import event.Event;
import app.event.ResponseType;
import packet.PacketDecoder;
import packet.PacketReader;

@ResponseType(module = 4, commands = "7")
public class SettingsResponse extends Event {
    private TaskHandle settings;
    private long timestamp;

    public final TaskHandle getSettings() {
        return settings;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final PacketReader decode(PacketReader buffer) throws Exception {
        this.settings = new TaskHandle();
        DataRow settingsRaw = PacketDecoder.readRow(buffer);

        // Fields 1 and 2 become flags by comparison against fixed codes, so any other value in
        // them reads as false. Fields 3 to 6 are copied as integers.
        this.settings.setEnabled(settingsRaw.getInt(1) == 2);
        this.settings.setSilent(settingsRaw.getInt(2) == 1);
        this.settings.setStartTime(settingsRaw.getInt(3));
        this.settings.setEndTime(settingsRaw.getInt(4));
        this.settings.setInterval(settingsRaw.getInt(5));
        this.settings.setLimit(settingsRaw.getInt(6));

        this.timestamp = buffer.readLong();
        return null;
    }
}
