package io.trtc.tuikit.atomicxcore.impl.contact;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

public abstract class ContactCallbacks {

    // Resumes the continuation with a failed result carrying the exception.
    public static void resumeWithError(ErrorCodeException exception, kotlinx.coroutines.CancellableContinuation continuation) {
        Object result = bu.n_2.b(bu.o_2.a(exception));
        continuation.resumeWith(result);
    }
}
