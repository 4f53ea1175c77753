package io.trtc.tuikit.atomicxcore.api.ai;

import enums.EnumEntryList;
import enums.EnumEntryFactory;

/**
 * getValue is the lowercase string form of the voice. Keep it unchanged when renaming constants.
 */
public enum InterpretationVoice {
    FEMALE("female"),
    MALE("male");

    private final String value;

    private static final EnumEntryList<InterpretationVoice> $ENTRIES = EnumEntryFactory.create(values());

    private InterpretationVoice(String str) {
        this.value = str;
    }

    public String getValue() {
        return this.value;
    }

    public static EnumEntryList<InterpretationVoice> getEntries() {
        return $ENTRIES;
    }
}
