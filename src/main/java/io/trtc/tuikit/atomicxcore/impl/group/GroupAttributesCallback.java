/*
 * Resumes a waiting coroutine with the group attribute map returned by the IM SDK. On failure it
 * resumes with an ErrorCodeException built from the SDK's code and description.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.collections.MapsKt;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;
import io.trtc.tuikit.atomicxcore.impl.contact.ContactCallbacks;
import kotlinx.coroutines.CancellableContinuation;

import java.util.Map;


public final class GroupAttributesCallback implements V2TIMValueCallback {

    public GroupAttributesCallback(CancellableContinuation continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object obj) {
        Map map = (Map) obj;
        // A null map is not passed on; MapsKt.emptyMap() is used in its place.
        if (map == null) {
            map = MapsKt.emptyMap();
        }
        // On success the coroutine therefore gets a non-null map, so a null SDK result looks the
        // same as an empty one.
        continuation.resumeWith(map);
    }

    @Override
    public void onError(int code, String desc) {
        ContactCallbacks.resumeWithError(new ErrorCodeException(Integer.valueOf(code), desc), continuation);
    }

    public final CancellableContinuation continuation;
}
