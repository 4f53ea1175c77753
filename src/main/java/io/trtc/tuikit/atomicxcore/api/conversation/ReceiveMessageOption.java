/*
 * Lists how a conversation's incoming messages are received or notified, each option tied to an
 * integer code from 0 to 4. A static block fills valueMap from the entries at class load, and
 * parse maps a code back to its constant through that map.
 */
package io.trtc.tuikit.atomicxcore.api.conversation;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum ReceiveMessageOption {
    RECEIVE(0),
    NOT_RECEIVE(1),
    NOT_NOTIFY(2),
    NOT_NOTIFY_EXCEPT_MENTION(3),
    NOT_RECEIVE_EXCEPT_MENTION(4);

    private static final EnumEntries<ReceiveMessageOption> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    ReceiveMessageOption(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, ReceiveMessageOption> valueMap;

    static {
        Iterable<ReceiveMessageOption> entries = getEntries();
        Map<Integer, ReceiveMessageOption> map = new LinkedHashMap<>(
                RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        // Each constant's code is distinct, so every put adds a new key and the map holds five
        // entries.
        for (ReceiveMessageOption item : entries) {
            map.put(item.value, item);
        }
        valueMap = map;
    }

    public static EnumEntries<ReceiveMessageOption> getEntries() {
        return $ENTRIES;
    }

    public static final ReceiveMessageOption parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final ReceiveMessageOption parse(int value) {
            ReceiveMessageOption result = valueMap.get(value);
            // Unknown codes, such as 5, fall back to RECEIVE, the option with code 0.
            return result != null ? result : RECEIVE;
        }
    }
}
