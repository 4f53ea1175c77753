/*
 * Names three media quality levels, each tied to a fixed int code from 0 to 2 that getValue
 * returns; getEntries lists them in declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaQuality {
    THUMBNAIL(0),
    STANDARD(1),
    ORIGINAL(2);

    private static final EnumEntries<MediaQuality> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    MediaQuality(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<MediaQuality> getEntries() {
        return ENTRIES;
    }
}
