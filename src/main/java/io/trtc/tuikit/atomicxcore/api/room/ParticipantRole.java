/*
 * Converts role codes to ParticipantRole and back; a map from each constant's int to the constant,
 * built at class load, backs the static parse, which forwards to the Companion instance.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum ParticipantRole {
    OWNER(0),
    ADMIN(1),
    GENERAL_USER(2);

    private static final EnumEntries<ParticipantRole> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    ParticipantRole(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<ParticipantRole> getEntries() {
        return ENTRIES;
    }

    private static final Map<Integer, ParticipantRole> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (ParticipantRole role : values()) {
            // Each code becomes a key; a duplicate code would keep only the later constant.
            valueMap.put(role.value, role);
        }
    }

    public static final ParticipantRole parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final ParticipantRole parse(int value) {
            ParticipantRole role = valueMap.get(value);
            // Unknown codes map to GENERAL_USER, code 2, not to the first constant, e.g. parse(-1)
            // returns GENERAL_USER rather than OWNER.
            return role != null ? role : GENERAL_USER;
        }
    }
}
