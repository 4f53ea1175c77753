package io.trtc.tuikit.atomicxcore.impl.group;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;
import io.trtc.tuikit.atomicxcore.impl.contact.ContactCallbacks;
import bu.n_2;
import kotlinx.coroutines.CancellableContinuation;

import java.util.Map;

import kotlin.collections.g0_2;

/**
 * Resumes the continuation with the fetched attribute map, or with an ErrorCodeException on an SDK
 * error.
 */
public final class GroupAttributesCallback implements V2TIMValueCallback {

    public GroupAttributesCallback(CancellableContinuation continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object obj) {
        Map map = (Map) obj;
        // A null map is not passed on; g0_2.g() is used in its place.
        if (map == null) {
            map = g0_2.g();
        }
        continuation.resumeWith(n_2.b(map));
    }

    @Override
    public void onError(int code, String desc) {
        ContactCallbacks.resumeWithError(new ErrorCodeException(Integer.valueOf(code), desc), continuation);
    }

    public final CancellableContinuation continuation;
}
