/*
 * Resumes a waiting coroutine with one page of group members, each converted through the member
 * store's toGroupMember. When the request used the MEMBER filter, it also records the next paging
 * sequence in the store and sets the store's loading flag from it. This happens before resuming,
 * so the resumed caller already sees the updated paging state.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.collections.CollectionsKt;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.group.GroupMemberFilterRole;
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;
import io.trtc.tuikit.atomicxcore.impl.contact.ContactCallbacks;
import kotlinx.coroutines.CancellableContinuation;


import java.util.ArrayList;
import java.util.List;

public final class GroupMemberListCallback implements V2TIMValueCallback {

    /**
     * The filter role decides whether this callback updates the store's paging fields.
     */
    public GroupMemberListCallback(GroupMemberFilterRole groupMemberFilterRole, GroupMemberStoreImpl groupMemberStoreImpl, CancellableContinuation continuation) {
        super();
        this.role = groupMemberFilterRole;
        this.repository = groupMemberStoreImpl;
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object obj) {
        List list;
        List<V2TIMGroupMemberFullInfo> memberInfoList;
        V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult = (V2TIMGroupMemberInfoResult) obj;
        if (v2TIMGroupMemberInfoResult != null && (memberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList()) != null) {
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(memberInfoList, 10));
            for (V2TIMGroupMemberFullInfo fullInfo : memberInfoList) {
                arrayList.add(this.repository.toGroupMember(fullInfo));
            }
            list = arrayList;
        } else {
            // A null result or a null member list resumes with CollectionsKt.emptyList() rather than null.
            list = CollectionsKt.emptyList();
        }
        // Paging state is only tracked for the plain member filter.
        if (role == GroupMemberFilterRole.MEMBER) {
            // A null result resets the sequence to 0. Example: a next sequence of 200 sets loading
            // to true, and 0 sets it to false.
            this.repository.seq = v2TIMGroupMemberInfoResult != null ? v2TIMGroupMemberInfoResult.getNextSeq() : 0L;
            this.repository.loading.setValue(this.repository.seq > 0L);
        }
        continuation.resumeWith(list);
    }

    @Override
    public void onError(int code, String desc) {
        // Errors leave seq and loading untouched, whatever the role.
        ContactCallbacks.resumeWithError(new ErrorCodeException(Integer.valueOf(code), desc), continuation);
    }

    public final CancellableContinuation continuation;

    public final GroupMemberFilterRole role;

    public final GroupMemberStoreImpl repository;
}
