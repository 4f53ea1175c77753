package io.trtc.tuikit.atomicxcore.api.ai;

import enums.EntryList;
import enums.EntryLists;

/**
 * getValue is the lowercase string form of the voice. Keep it unchanged when renaming constants.
 */
public enum InterpretationVoice {
    FEMALE("female"),
    MALE("male");

    private final String value;

    private static final EntryList<InterpretationVoice> $ENTRIES = EntryLists.of(values());

    private InterpretationVoice(String str) {
        this.value = str;
    }

    public String getValue() {
        return this.value;
    }

    public static EntryList<InterpretationVoice> getEntries() {
        return $ENTRIES;
    }
}
