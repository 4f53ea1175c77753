/*
 * Reads a DataRow for group 6 id 3 and parses the string at index 5 as JSON to get the
 * logUploadType number.
 */
package app.proto.fields;

import org.json.JSONObject;

import packet.PacketDecoder;
import packet.PacketReader;

import data.DataRow;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "3")
public class LogUploadTypeField extends Event {
    private int logUploadType = 0;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        DataRow dataRow = PacketDecoder.readRow(data);
        String logUploadTypeStr = dataRow.getString(5);
        // A null or empty string leaves the current value, which is 0 on a new instance. Malformed
        // JSON throws from the JSONObject constructor out of decode.
        if (logUploadTypeStr != null && logUploadTypeStr.length() > 0) {
            JSONObject jsonObject = new JSONObject(logUploadTypeStr);
            // A missing key, or one that is not a number, gives 0.
            logUploadType = jsonObject.optInt("logUploadType", 0);
        }
        return null;
    }

    public final int getLogUploadType() {
        return logUploadType;
    }
}
