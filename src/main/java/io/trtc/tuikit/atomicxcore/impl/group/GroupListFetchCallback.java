/*
 * Resumes a waiting coroutine with the list of groups returned by the IM SDK, or with an
 * ErrorCodeException built from the SDK's error code and description.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.collections.CollectionsKt;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;
import io.trtc.tuikit.atomicxcore.impl.contact.ContactCallbacks;
import kotlinx.coroutines.CancellableContinuation;


import java.util.List;

public final class GroupListFetchCallback implements V2TIMValueCallback {

    public GroupListFetchCallback(CancellableContinuation continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        // A null list is not passed on; CollectionsKt.emptyList() is used in its place.
        List groups = list != null ? list : CollectionsKt.emptyList();
        // A non-null list is handed on as received, without copying or filtering.
        continuation.resumeWith(groups);
    }

    @Override
    public void onError(int code, String desc) {
        ContactCallbacks.resumeWithError(new ErrorCodeException(Integer.valueOf(code), desc), continuation);
    }

    public final CancellableContinuation continuation;
}
