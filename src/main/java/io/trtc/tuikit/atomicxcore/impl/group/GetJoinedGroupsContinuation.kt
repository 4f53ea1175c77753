/*
 * Suspends on the SDK's getJoinedGroupList through GroupListFetchCallback, maps each result with
 * store.toGroupInfo, and assigns the whole list to groupsState before the handler is told of
 * success. Failures are caught as ErrorCodeException, and their code and desc go to the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Replaces the joined group list with the service's; a failure leaves it as it was. */
class GetJoinedGroupsContinuation(
    private val store: GroupStoreImpl,
    private val handler: CompletionHandler?
) {
    suspend operator fun invoke() {
        try {
            // If the calling coroutine is cancelled while it waits, CancellationException is
            // thrown. The catch does not take it, so the handler is then never called.
            val groups = suspendCancellableCoroutine<List<V2TIMGroupInfo>> { c ->
                V2TIMManager.getGroupManager().getJoinedGroupList(GroupListFetchCallback(c))
            }
            store.groupsState.value = groups.map { store.toGroupInfo(it) }
            handler?.onSuccess()
        } catch (e: ErrorCodeException) {
            handler?.onFailure(e.code, e.desc)
        }
    }
}
