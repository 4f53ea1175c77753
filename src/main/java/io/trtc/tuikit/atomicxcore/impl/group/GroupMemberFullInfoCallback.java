/*
 * Resumes a waiting coroutine with group members built from the IM SDK's full member records,
 * converting each record through the member store's toGroupMember. SDK errors resume it with an
 * ErrorCodeException.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.collections.CollectionsKt;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;
import io.trtc.tuikit.atomicxcore.impl.contact.ContactCallbacks;
import kotlinx.coroutines.CancellableContinuation;


import java.util.ArrayList;
import java.util.List;

public final class GroupMemberFullInfoCallback implements V2TIMValueCallback {

    /**
     * Both arguments are stored as given. The continuation is resumed from onSuccess or onError.
     */
    public GroupMemberFullInfoCallback(CancellableContinuation continuation, GroupMemberStoreImpl groupMemberStoreImpl) {
        super();
        this.continuation = continuation;
        this.repository = groupMemberStoreImpl;
    }

    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        List list2;
        // A null list resumes with CollectionsKt.emptyList() rather than null.
        if (list != null) {
            // The output keeps the input order and size, with one converted member per SDK record;
            // collectionSizeOrDefault only presizes the list.
            ArrayList members = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (Object fullInfo : list) {
                members.add(this.repository.toGroupMember((V2TIMGroupMemberFullInfo) fullInfo));
            }
            list2 = members;
        } else {
            list2 = CollectionsKt.emptyList();
        }
        continuation.resumeWith(list2);
    }

    @Override
    public void onError(int code, String desc) {
        ContactCallbacks.resumeWithError(new ErrorCodeException(Integer.valueOf(code), desc), continuation);
    }

    public final CancellableContinuation continuation;

    /**
     * Used here only for toGroupMember; this callback does not change its state.
     */
    public final GroupMemberStoreImpl repository;
}
