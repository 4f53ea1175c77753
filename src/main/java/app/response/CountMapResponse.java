/*
 * Decodes a module 4, command 14 response made of two maps and a timestamp, read in that fixed
 * order.
 */
package app.response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.data.LongLongMap;
import app.data.StringLongMap;
import event.Event;
import app.event.ResponseType;
import packet.PacketReader;

@ResponseType(module = 4, commands = "14")
public class CountMapResponse extends Event {
    private Map<String, Long> counts;
    private Map<String, Long> valuesByKey;
    private long timestamp;

    public final Map<String, Long> getCounts() {
        return counts;
    }

    public final Map<String, Long> getValuesByKey() {
        return valuesByKey;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public CountMapResponse() {
    }

    @Override
    public final PacketReader decode(PacketReader buffer) throws Exception {
        StringLongMap resultMap = new StringLongMap();
        buffer.unmarshal(resultMap);
        // counts refers to the decoded map itself rather than to a copy of it.
        this.counts = resultMap.map;

        LongLongMap maxInfo = new LongLongMap();
        buffer.unmarshal(maxInfo);
        // The second map's long keys are re-keyed as their decimal strings, so key 5 with value
        // 100 becomes the entry "5" mapped to 100.
        Map<String, Long> itemIdMap = new HashMap<>(maxInfo.map.size());
        for (Iterator<Long> it = maxInfo.keys(); it.hasNext(); ) {
            Long itemType = it.next();
            Long itemId = maxInfo.get(itemType);
            itemIdMap.put(String.valueOf(itemType), itemId);
        }
        this.valuesByKey = itemIdMap;

        // The timestamp follows both maps in the buffer, so it can only be read once they have
        // been consumed.
        timestamp = buffer.readLong();
        return null;
    }
}
