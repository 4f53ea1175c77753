/*
 * Converts the IM SDK's group member search results, grouped by group ID, into GroupMember lists
 * and publishes them on the shared SearchStoreImpl before resuming the suspended caller with Unit.
 * The store gets the per-group map, a page index equal to the total member count across groups,
 * and a has-more flag of false. An SDK error resumes the coroutine with an ErrorCodeException
 * instead and leaves those store fields unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.search;


import kotlin.ResultKt;
import kotlin.Unit;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import kotlin.coroutines.Continuation;

import io.trtc.tuikit.atomicxcore.api.group.GroupMember;
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberRole;
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class GroupMemberSearchCallback implements V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>> {
    public final SearchStoreImpl store;
    public final Continuation continuation;

    public GroupMemberSearchCallback(SearchStoreImpl store, Continuation continuation) {
        this.store = store;
        this.continuation = continuation;
    }

    @Override
    public void onError(int code, String message) {
        // The failure result makes the awaiting coroutine throw, carrying the SDK code; a null
        // message gets a default text.
        continuation.resumeWith(ResultKt.createFailure(
                new ErrorCodeException(code, message != null ? message : "Group member search failed")));
    }

    @Override
    public void onSuccess(HashMap<String, List<V2TIMGroupMemberFullInfo>> v2MapResults) {
        // A LinkedHashMap keeps groups in the order the SDK map iterates them.
        Map<String, List<GroupMember>> results = new LinkedHashMap<>();
        int totalCount = 0;

        if (v2MapResults != null) {
            for (Map.Entry<String, List<V2TIMGroupMemberFullInfo>> entry : v2MapResults.entrySet()) {
                String groupID = entry.getKey();
                List<V2TIMGroupMemberFullInfo> v2Members = entry.getValue();

                // Entries with an empty group ID are skipped entirely and add nothing to the total
                // count.
                if (!groupID.isEmpty()) {
                    List<GroupMember> groupMembers = v2Members.stream()
                            .map(v2Info -> {
                                // Each member must have a user ID, since requireNonNull throws on
                                // null; the MEMBER role and zero mute time are placeholders
                                // overwritten by the setters below.
                                GroupMember member = new GroupMember(
                                        Objects.requireNonNull(v2Info.getUserID()),
                                        v2Info.getNickName(),
                                        null,
                                        v2Info.getNameCard(),
                                        v2Info.getFaceUrl(),
                                        GroupMemberRole.MEMBER,
                                        0
                                );
                                member.setRole(GroupMemberRole.Companion.parse(v2Info.getRole()));
                                member.setFriendRemark(v2Info.getFriendRemark());
                                member.setMuteUntil(v2Info.getMuteUntil());
                                return member;
                            })
                            .collect(Collectors.toList());

                    results.put(groupID, groupMembers);
                    // The total sums members over all kept groups, e.g. groups with 3 and 2
                    // members give a page index of 5.
                    totalCount += groupMembers.size();
                }
            }
        }

        // All three store fields are set before resuming, so the caller reads the finished results
        // once its await returns.
        store.groupMemberResults.setValue(results);
        store.groupMemberPageIndex.setValue(totalCount);
        store.groupMemberHasMore.setValue(false);

        continuation.resumeWith(Unit.INSTANCE);
    }
}
