/*
 * Names built-in conversation groups by string keys wrapped in underscores. getValue returns the
 * key, and this enum has no method that turns a key back into a constant.
 */
package io.trtc.tuikit.atomicxcore.api.conversation;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ConversationGroup {
    C2C("_c2c_"),
    GROUP("_group_"),
    HAS_UNREAD_COUNT("_hasUnreadCount_"),
    HAS_GROUP_AT_INFO("_hasGroupAtInfo_");

    private static final EnumEntries<ConversationGroup> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    ConversationGroup(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public static EnumEntries<ConversationGroup> getEntries() {
        return $ENTRIES;
    }
}
