package io.trtc.tuikit.atomicxcore.impl.contact;

import kotlin.ResultKt;
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

public abstract class ContactCallbacks {

    // Resumes the continuation with a failed result carrying the exception.
    public static void resumeWithError(ErrorCodeException exception, kotlinx.coroutines.CancellableContinuation continuation) {
        Object result = ResultKt.createFailure(exception);
        continuation.resumeWith(result);
    }
}
