/*
 * Resumes a suspended coroutine with the friend list delivered by an IM SDK value callback, or
 * with an ErrorCodeException built from the SDK's code and description on failure.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FriendListCallback implements V2TIMValueCallback {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public FriendListCallback(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onError(int code, String desc) {
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // The failure reaches the awaiting coroutine as a thrown ErrorCodeException.
        ContactCallbacks.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }

    @Override
    public final void onSuccess(Object o) {
        List list = (List) o;
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // A null list resumes as an empty list, so awaiting code never gets null.
        continuation.resumeWith(list != null ? list : CollectionsKt.emptyList());
    }
}
