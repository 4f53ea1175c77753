/*
 * Converts a list of per-user friend info results into a map from user ID to result and resumes a
 * suspended coroutine with it. Entries are kept only when their result code is 0 and their friend
 * info carries a non-empty user ID. As a result, failed lookups drop out of the map instead of
 * failing the whole call. Only an SDK-level error resumes with an ErrorCodeException.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import kotlin.TuplesKt;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class FriendInfoResultCallback implements V2TIMValueCallback {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public FriendInfoResultCallback(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onError(int code, String desc) {
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        ContactCallbacks.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }

    @Override
    public final void onSuccess(Object o) {
        List results = (List) o;
        Map map;
        kotlin.Pair pair;
        if (results != null) {
            ArrayList succeeded = new ArrayList();

            // First pass: keep entries whose result code is 0. An element that is not a
            // V2TIMFriendInfoResult throws ClassCastException.
            for (Object element : results) {
                V2TIMFriendInfoResult friendInfoResult = (V2TIMFriendInfoResult) element;
                if (friendInfoResult.getResultCode() == 0) {
                    succeeded.add(element);
                }
            }

            ArrayList pairs = new ArrayList();
            for (Object item : succeeded) {
                V2TIMFriendInfoResult friendInfoResult = (V2TIMFriendInfoResult) item;

                String userID = null;

                V2TIMFriendInfo friendInfo = friendInfoResult.getFriendInfo();
                if (friendInfo != null) {
                    userID = friendInfo.getUserID();
                }
                // Entries with no friend info, or with a null or empty user ID, are dropped. For
                // example, results for a (code 0), b (code 0, empty ID) and c (code 1) yield a map
                // holding only a.
                if (userID != null && userID.length() != 0) {
                    pair = TuplesKt.to(userID, friendInfoResult);
                } else {
                    pair = null;
                }
                if (pair != null) {
                    pairs.add(pair);
                }
            }

            // If two kept results share a user ID, the later one wins, because toMap keeps the
            // last value for each key.
            map = MapsKt.toMap(pairs);
            if (map == null) {
                map = MapsKt.emptyMap();
            }
        } else {
            // A null result list resumes with an empty map rather than an error.
            map = MapsKt.emptyMap();
        }

        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        continuation.resumeWith(map);
    }
}
