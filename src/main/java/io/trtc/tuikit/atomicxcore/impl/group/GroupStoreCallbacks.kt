/*
 * Three SDK callbacks for GroupStoreImpl operations. Each passes a failure on with the SDK's code,
 * using a fixed message when desc is null. On success each changes store state, if at all, before
 * calling the handler, so the handler sees the new state.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.CreateGroupCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationHandledResult
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationHandledStatus
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationInfo
import kotlinx.coroutines.flow.update

/** Hands the new group's ID to the caller; the group listener adds the group to the joined list. */
internal class CreateGroupCallback(private val completion: CreateGroupCompletionHandler) : V2TIMValueCallback<String> {
    override fun onSuccess(groupID: String) {
        completion.onSuccess(groupID)
    }

    override fun onError(code: Int, desc: String?) {
        completion.onFailure(code, desc ?: "Create group failed")
    }
}

/** Marks the application refused by this user, then reports success. */
internal class RefuseApplicationCallback(
    private val store: GroupStoreImpl,
    private val completionHandler: CompletionHandler?,
    private val application: GroupApplicationInfo
) : V2TIMCallback {
    override fun onError(code: Int, desc: String?) {
        completionHandler?.onFailure(code, desc ?: "Refuse group application failed")
    }

    override fun onSuccess() {
        // Only the entry with the same applicationID is copied with BY_MYSELF and REFUSED; other
        // entries are kept. If none matches, the content stays the same.
        store.applicationsState.update { apps ->
            apps.map { app ->
                if (app.applicationID == application.applicationID) {
                    app.copy(
                        handledStatus = GroupApplicationHandledStatus.BY_MYSELF,
                        handledResult = GroupApplicationHandledResult.REFUSED
                    )
                } else app
            }
        }
        completionHandler?.onSuccess()
    }
}

/** Sets the unread application count to 0 once the service has marked them read. */
internal class ClearApplicationUnreadCallback(
    private val store: GroupStoreImpl,
    private val completionHandler: CompletionHandler?
) : V2TIMCallback {
    override fun onError(code: Int, desc: String?) {
        completionHandler?.onFailure(code, desc ?: "Clear group application unread failed")
    }

    override fun onSuccess() {
        // The count becomes 0 only on success; after an error it keeps its value.
        store.unreadCountState.value = 0
        completionHandler?.onSuccess()
    }
}
