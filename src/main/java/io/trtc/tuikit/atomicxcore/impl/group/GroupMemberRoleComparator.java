/*
 * Sorts filter roles so that higher numeric values come first.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import io.trtc.tuikit.atomicxcore.api.group.GroupMemberFilterRole;

import java.util.Comparator;

public final class GroupMemberRoleComparator implements Comparator {

    // Orders roles by descending value.
    @Override
    public int compare(Object obj, Object other) {
        // Swapping the arguments reverses the order. Values 400 and 300 compare as 300 against
        // 400, which puts 400 first.
        return kotlin.comparisons.ComparisonsKt.compareValues(((GroupMemberFilterRole) other).getValue(), ((GroupMemberFilterRole) obj).getValue());
    }
}
