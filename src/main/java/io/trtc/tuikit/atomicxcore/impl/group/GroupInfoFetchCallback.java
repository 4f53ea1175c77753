/*
 * Resumes a waiting coroutine with the group info of the first entry in the IM SDK's result list.
 * If that entry is missing, failed or empty, it resumes with an ErrorCodeException instead.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.collections.CollectionsKt;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;
import io.trtc.tuikit.atomicxcore.impl.contact.ContactCallbacks;
import kotlinx.coroutines.CancellableContinuation;


import java.util.List;

public final class GroupInfoFetchCallback implements V2TIMValueCallback {

    public GroupInfoFetchCallback(CancellableContinuation continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        // Only the first entry is examined; any further entries are ignored.
        V2TIMGroupInfoResult v2TIMGroupInfoResult = list != null ? (V2TIMGroupInfoResult) CollectionsKt.firstOrNull(list) : null;
        // Success needs an entry, a result code of 0 and non-null group info.
        if (v2TIMGroupInfoResult != null && v2TIMGroupInfoResult.getResultCode() == 0 && v2TIMGroupInfoResult.getGroupInfo() != null) {
            continuation.resumeWith(v2TIMGroupInfoResult.getGroupInfo());
            return;
        }
        String resultMessage = v2TIMGroupInfoResult != null ? v2TIMGroupInfoResult.getResultMessage() : null;
        // Example: a null or empty list yields code -1 and the fixed message. An entry with code 0
        // but no group info yields code 0 with its own message, or the fixed one if it has none.
        ErrorCodeException errorCodeException = new ErrorCodeException((v2TIMGroupInfoResult != null) ? v2TIMGroupInfoResult.getResultCode() : -1, resultMessage != null ? resultMessage : "No group info returned");
        ContactCallbacks.resumeWithError(errorCodeException, continuation);
    }

    @Override
    public void onError(int code, String desc) {
        ContactCallbacks.resumeWithError(new ErrorCodeException(Integer.valueOf(code), desc), continuation);
    }

    public final CancellableContinuation continuation;
}
