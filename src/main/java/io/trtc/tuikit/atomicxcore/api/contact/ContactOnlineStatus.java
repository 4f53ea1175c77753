/*
 * Lists a contact's online states, each tied to a fixed integer code from 0 to 2 that getValue
 * returns; getEntries gives the constants in declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.contact;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ContactOnlineStatus {
    UNKNOWN(0),
    ONLINE(1),
    OFFLINE(2);

    private static final EnumEntries<ContactOnlineStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    ContactOnlineStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<ContactOnlineStatus> getEntries() {
        return $ENTRIES;
    }
}
