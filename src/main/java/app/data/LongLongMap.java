package app.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A counted map of long keys to longs, as a packet carries it. */
public final class LongLongMap {
    public Map<Long, Long> map = new HashMap<>();

    public final Iterator<Long> keys() {
        return map.keySet().iterator();
    }

    public final Long get(Long key) {
        return map.get(key);
    }
}
