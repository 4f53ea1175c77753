/*
 * Adapts an IM SDK completion callback that has no payload to a suspended coroutine. Success
 * resumes it with Unit, and failure resumes it with a failed Result wrapping the code and
 * description in ErrorCodeException.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import kotlin.Unit;
import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

public final class UnitCompletionCallback implements V2TIMCallback {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public UnitCompletionCallback(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onError(int code, String desc) {
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // The awaiting coroutine receives the ErrorCodeException as a thrown exception.
        ContactCallbacks.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }

    @Override
    public final void onSuccess() {
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        // Unit is the only success value; callers learn nothing beyond completion.
        continuation.resumeWith(Unit.INSTANCE);
    }
}
