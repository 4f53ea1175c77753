package io.trtc.tuikit.atomicxcore.api.conversation;

import enums.EnumEntryFactory;
import enums.EnumEntryList;

/**
 * The values are fixed key strings wrapped in underscores. This type has no lookup from a key back
 * to an entry.
 */
public enum ConversationGroup {
    C2C("_c2c_"),
    GROUP("_group_"),
    HAS_UNREAD_COUNT("_hasUnreadCount_"),
    HAS_GROUP_AT_INFO("_hasGroupAtInfo_");

    private static final EnumEntryList<ConversationGroup> $ENTRIES = EnumEntryFactory.create(values());
    private final String value;

    ConversationGroup(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public static EnumEntryList<ConversationGroup> getEntries() {
        return $ENTRIES;
    }
}
