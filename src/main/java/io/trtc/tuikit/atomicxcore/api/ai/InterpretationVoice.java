/*
 * Lists the two interpretation voices, each holding a lowercase string code read through getValue;
 * for example, MALE.getValue() returns "male". getEntries returns the entries, which are built
 * once from values().
 */
package io.trtc.tuikit.atomicxcore.api.ai;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InterpretationVoice {
    FEMALE("female"),
    MALE("male");

    private final String value;

    private static final EnumEntries<InterpretationVoice> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private InterpretationVoice(String str) {
        this.value = str;
    }

    public String getValue() {
        return this.value;
    }

    public static EnumEntries<InterpretationVoice> getEntries() {
        return $ENTRIES;
    }
}
