/*
 * Runs inviteMembers on a GroupMemberStoreImpl with the given ID list and reports the outcome to
 * an optional handler: onSuccess after the call returns, or onFailure with the code and message of
 * an ErrorCodeException.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

class SetGroupAttributesContinuation(
    private val owner: GroupMemberStoreImpl,
    private val groupIds: List<String>?,
    private val completionHandler: CompletionHandler?,
) {
    suspend operator fun invoke() {
        try {
            owner.inviteMembers(groupIds)
            completionHandler?.onSuccess()
        } catch (e: ErrorCodeException) {
            completionHandler?.onFailure(e.errorCode, e.errorMessage)
        }
    }
}
