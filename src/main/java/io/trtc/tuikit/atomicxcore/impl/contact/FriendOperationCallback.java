/*
 * Completes a suspended single-user friend operation from the SDK's result list. Only the first
 * result is checked: code 0 resumes with Unit, while a nonzero code, an empty list or a null list
 * resumes with an ErrorCodeException carrying that result's code and info.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import kotlin.Unit;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FriendOperationCallback implements V2TIMValueCallback {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public FriendOperationCallback(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onError(int code, String desc) {
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // SDK-level failures keep the SDK's code and description unchanged.
        ContactCallbacks.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }

    @Override
    public final void onSuccess(Object o) {
        List results = (List) o;
        // Entries after the first are ignored entirely.
        V2TIMFriendOperationResult result = results != null ? (V2TIMFriendOperationResult) CollectionsKt.firstOrNull(results) : null;
        // For example, a first entry with code 0 gives Unit, and a first entry with code 3 fails
        // with code 3.
        if (result == null || result.getResultCode() != 0) {
            kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
            // When the list is null or empty, both arguments are null, so the exception has no
            // code.
            ContactCallbacks.resumeWithError(new ErrorCodeException(result != null ? Integer.valueOf(result.getResultCode()) : null, result != null ? result.getResultInfo() : null), continuation);
            return;
        }
        kotlinx.coroutines.CancellableContinuation continuation2 = this.continuation;
        continuation2.resumeWith(Unit.INSTANCE);
    }
}
