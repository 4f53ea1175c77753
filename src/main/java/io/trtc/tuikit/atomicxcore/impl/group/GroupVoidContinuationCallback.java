/*
 * Adapts a value-less IM SDK callback to a coroutine continuation so that a group call can be
 * awaited. The continuation is resumed from whichever callback the SDK invokes.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.Unit;
import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;
import io.trtc.tuikit.atomicxcore.impl.contact.ContactCallbacks;
import kotlinx.coroutines.CancellableContinuation;

/**
 * Bridges a V2TIMCallback to the continuation. Success resumes it with Unit.INSTANCE, and errors go
 * through ContactCallbacks.resumeWithError.
 */
public final class GroupVoidContinuationCallback implements V2TIMCallback {

    public GroupVoidContinuationCallback(CancellableContinuation continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public void onSuccess() {
        continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public void onError(int code, String desc) {
        // Failure keeps the SDK's code and description unchanged apart from boxing the code; no
        // fallback text is added.
        ContactCallbacks.resumeWithError(new ErrorCodeException(Integer.valueOf(code), desc), continuation);
    }

    public final CancellableContinuation continuation;
}
