/*
 * Handles the SDK's result for accepting a group application. On failure it passes the error code
 * to the optional handler. On success it first rewrites the matching entry in
 * store.applicationsState as handled by myself and agreed, then notifies the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMCallback

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationHandledResult
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationHandledStatus
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationInfo

import kotlinx.coroutines.flow.update

internal class AcceptApplicationCallback(
    private val store: GroupStoreImpl,
    private val completionHandler: CompletionHandler?,
    private val application: GroupApplicationInfo
) : V2TIMCallback {

    override fun onError(code: Int, desc: String?) {
        // A null desc from the SDK is replaced with a fixed message, so onFailure always receives
        // non-null text.
        completionHandler?.onFailure(code, desc ?: "Accept group application failed")
    }

    override fun onSuccess() {
        // Only entries whose applicationID equals the accepted one are copied with the new status.
        // All other entries and the list order stay as they were.
        store.applicationsState.update { apps ->
            apps.map { app ->
                if (app.applicationID == application.applicationID) {
                    app.copy(
                        handledStatus = GroupApplicationHandledStatus.BY_MYSELF,
                        handledResult = GroupApplicationHandledResult.AGREED
                    )
                } else app
            }
        }
        // The update above runs synchronously before this call, so a handler that reads
        // applicationsState already sees the entry as agreed.
        completionHandler?.onSuccess()
    }
}
