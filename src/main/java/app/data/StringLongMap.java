package app.data;

import java.util.HashMap;
import java.util.Map;

/** A counted map of string keys to longs, as a packet carries it. */
public final class StringLongMap {
    public Map<String, Long> map = new HashMap<>();
}
