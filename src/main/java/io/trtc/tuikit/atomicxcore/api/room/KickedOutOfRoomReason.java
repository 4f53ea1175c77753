/*
 * Converts kick-reason codes 0 to 5 to KickedOutOfRoomReason and back: getValue exposes each
 * constant's int, and the static parse forwards to the Companion, which reads a map filled once at
 * class load.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum KickedOutOfRoomReason {
    KICKED_BY_ADMIN(0),
    REPLACED_BY_ANOTHER_DEVICE(1),
    KICKED_BY_SERVER(2),
    CONNECTION_TIMEOUT(3),
    INVALID_STATUS_ON_RECONNECT(4),
    ROOM_LIMIT_EXCEEDED(5);

    private static final EnumEntries<KickedOutOfRoomReason> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    KickedOutOfRoomReason(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<KickedOutOfRoomReason> getEntries() {
        return ENTRIES;
    }

    /**
     * Built before the static block below runs, since initializers and static blocks execute in
     * text order; the floor of 16 covers all six entries.
     */
    private static final Map<Integer, KickedOutOfRoomReason> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (KickedOutOfRoomReason reason : values()) {
            valueMap.put(reason.value, reason);
        }
    }

    public static final KickedOutOfRoomReason parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final KickedOutOfRoomReason parse(int value) {
            KickedOutOfRoomReason reason = valueMap.get(value);
            // Codes outside 0 to 5, e.g. 9, resolve to KICKED_BY_ADMIN, indistinguishable from
            // parse(0).
            return reason != null ? reason : KICKED_BY_ADMIN;
        }
    }
}
