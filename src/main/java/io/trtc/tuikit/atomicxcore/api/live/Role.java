/*
 * Assigns room roles codes 0 (OWNER), 1 (ADMIN) and 2 (GENERAL_USER) and decodes codes through a
 * map populated by the static block. parse hands back GENERAL_USER for any code it does not
 * recognise.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * Role within the live room.
 */
public enum Role {
    OWNER(0),
    ADMIN(1),
    GENERAL_USER(2);

    private final int value;

    public int getValue() {
        return value;
    }

    Role(final int value) {
        this.value = value;
    }

    /**
     * Built once from values() and returned as the same list by every getEntries call.
     */
    private static final EnumEntries<Role> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Role> getEntries() {
        return entries;
    }

    private static final Map<Integer, Role> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final Role it : values()) {
            valueMap.put(it.value, it);
        }
    }

    public static Role parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Role parse(final int value) {
            final Role it = valueMap.get(value);
            // So parse(5) yields GENERAL_USER just as parse(2) does; only 0 and 1 give OWNER and
            // ADMIN.
            return it != null ? it : GENERAL_USER;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
