/*
 * Eleven message kinds carry codes 0 through 10 via getValue, each equal to its position in
 * getEntries; reordering constants would break that match, while the stored codes stay fixed.
 */
package io.trtc.tuikit.atomicxcore.api.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageType {
    UNKNOWN(0),
    TEXT(1),
    IMAGE(2),
    VIDEO(3),
    AUDIO(4),
    FILE(5),
    FACE(6),
    TIPS(7),
    CUSTOM(8),
    MERGED(9),
    STREAM(10);

    private static final EnumEntries<MessageType> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<MessageType> getEntries() {
        return ENTRIES;
    }
}
