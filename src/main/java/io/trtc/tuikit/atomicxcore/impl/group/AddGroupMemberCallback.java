/*
 * Converts the IM SDK's per-member results for an add-members call into the outcome of a suspended
 * coroutine. The first entry whose result is not 1 becomes an ErrorCodeException carrying that
 * result. If there is no such entry, the continuation resumes with Unit. Errors reported through
 * onError take the same error path.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.Unit;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;
import io.trtc.tuikit.atomicxcore.impl.contact.ContactCallbacks;
import kotlinx.coroutines.CancellableContinuation;

import java.util.Iterator;
import java.util.List;

public final class AddGroupMemberCallback implements V2TIMValueCallback {

    public AddGroupMemberCallback(CancellableContinuation continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object obj) {
        List list = (List) obj;
        V2TIMGroupMemberOperationResult v2TIMGroupMemberOperationResult = null;
        if (list != null) {
            // Find the first operation whose result is not 1.
            Iterator iterator = list.iterator();
            Object current;
            while (true) {
                if (iterator.hasNext()) {
                    current = iterator.next();
                    if (((V2TIMGroupMemberOperationResult) current).getResult() != 1) {
                        break;
                    }
                } else {
                    // Running off the end means every entry reported 1, so no failure is recorded.
                    // Example: results 1, 1, 3 stop at the third entry and fail with code 3, while
                    // results 1, 1 resume with Unit.
                    current = null;
                    break;
                }
            }
            v2TIMGroupMemberOperationResult = (V2TIMGroupMemberOperationResult) current;
        }
        if (v2TIMGroupMemberOperationResult != null) {
            ErrorCodeException errorCodeException = new ErrorCodeException(v2TIMGroupMemberOperationResult.getResult(), "Add group member failed");
            // Only one failing entry is reported, even if several members failed.
            ContactCallbacks.resumeWithError(errorCodeException, continuation);
            return;
        }
        continuation.resumeWith(Unit.INSTANCE);
    }

    @Override
    public void onError(int code, String desc) {
        ContactCallbacks.resumeWithError(new ErrorCodeException(Integer.valueOf(code), desc), continuation);
    }

    public final CancellableContinuation continuation;
}
