/*
 * Wraps one store call as a suspending action: invoke awaits store.transferGroupOwner with the
 * group ID and application ID, then reports success, or the caught error's code and description,
 * to the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

import kotlinx.coroutines.CoroutineScope

internal class AcceptApplicationAction(
    private val store: GroupStoreImpl,
    private val groupId: String,
    private val applicationId: String,
    private val completionHandler: CompletionHandler?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            store.transferGroupOwner(groupId, applicationId)
            completionHandler?.onSuccess()
        } catch (e: ErrorCodeException) {
            // Only ErrorCodeException is turned into onFailure; any other exception escapes invoke
            // into the calling coroutine.
            completionHandler?.onFailure(e.code, e.desc)
        }
    }
}
