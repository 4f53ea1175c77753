package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

public final class UnitCompletionCallback implements V2TIMCallback {
    public final xu.p_2 continuation;

    public UnitCompletionCallback(xu.p_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onError(int code, String desc) {
        xu.p_2 continuation = this.continuation;
        ContactCallbacks.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }

    @Override
    public final void onSuccess() {
        xu.p_2 continuation = this.continuation;
        bu.n_2.a_2 companion = bu.n_2.b;
        continuation.resumeWith(bu.n_2.b(bu.w_2.a));
    }
}
