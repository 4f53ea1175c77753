/*
 * Maps the IM SDK's group search results to GroupSearchInfo objects and publishes them on the
 * shared SearchStoreImpl, then resumes the suspended caller with Unit. Type, join option and
 * invite option are converted from SDK values by the companion parse methods. An SDK error resumes
 * the coroutine with an ErrorCodeException and leaves the store's group fields unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.search;


import kotlin.ResultKt;
import kotlin.Unit;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import kotlin.coroutines.Continuation;

import io.trtc.tuikit.atomicxcore.api.group.GroupInviteOption;
import io.trtc.tuikit.atomicxcore.api.group.GroupJoinOption;
import io.trtc.tuikit.atomicxcore.api.group.GroupType;
import io.trtc.tuikit.atomicxcore.api.search.GroupSearchInfo;
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;

public final class GroupSearchCallback implements V2TIMValueCallback<List<V2TIMGroupInfo>> {
    public final SearchStoreImpl store;
    public final Continuation continuation;

    public GroupSearchCallback(SearchStoreImpl store, Continuation continuation) {
        this.store = store;
        this.continuation = continuation;
    }

    @Override
    public void onError(int code, String message) {
        // The failure makes the awaiting coroutine throw with the SDK code; a null message becomes
        // a fixed fallback text.
        continuation.resumeWith(ResultKt.createFailure(
                new ErrorCodeException(code, message != null ? message : "Group search failed")));
    }

    @Override
    public void onSuccess(List<V2TIMGroupInfo> v2Results) {
        List<GroupSearchInfo> results;
        if (v2Results != null) {
            results = v2Results.stream()
                    .map(v2Info -> {
                        // Groups with a null or empty ID become null and are removed by the
                        // nonNull filter below.
                        String groupID = v2Info.getGroupID();
                        if (groupID == null || groupID.isEmpty()) {
                            return null;
                        }
                        String groupType = v2Info.getGroupType();
                        // A null group type is parsed as an empty string rather than passed
                        // through as null.
                        GroupType type = GroupType.Companion.parse(groupType != null ? groupType : "");
                        GroupJoinOption joinOption = GroupJoinOption.Companion.parse(v2Info.getGroupAddOpt());
                        GroupInviteOption inviteOption = GroupInviteOption.Companion.parse(v2Info.getGroupApproveOpt());
                        return new GroupSearchInfo(groupID, type, v2Info.getGroupName(), v2Info.getMemberCount(),
                                v2Info.getFaceUrl(), v2Info.getIntroduction(), joinOption, inviteOption);
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } else {
            results = CollectionsKt.emptyList();
        }

        // The page index is the number of groups kept after filtering, e.g. four SDK groups with
        // one empty ID give 3; has-more is always false, and the store is written before the
        // caller resumes.
        store.groupResults.setValue(results);
        store.groupPageIndex.setValue(results.size());
        store.groupHasMore.setValue(false);

        continuation.resumeWith(Unit.INSTANCE);
    }
}
