/*
 * Resumes a suspended coroutine with the IM SDK's message search result as it arrives,
 * unconverted, and writes nothing to a store; an SDK error resumes it with an ErrorCodeException.
 */
package io.trtc.tuikit.atomicxcore.impl.search;


import kotlin.ResultKt;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import kotlin.coroutines.Continuation;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

public final class MessageSearchCallback implements V2TIMValueCallback<V2TIMMessageSearchResult> {

    public final Continuation continuation;

    public MessageSearchCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onError(int code, String message) {
        // A null SDK message is replaced by a fixed text so the exception always carries one.
        continuation.resumeWith(ResultKt.createFailure(
                new ErrorCodeException(code, message != null ? message : "Message search failed")));
    }

    @Override
    public void onSuccess(V2TIMMessageSearchResult v2Result) {
        // The SDK result object is handed back unchanged, so any mapping is left to the awaiting
        // code.
        continuation.resumeWith(v2Result);
    }
}
