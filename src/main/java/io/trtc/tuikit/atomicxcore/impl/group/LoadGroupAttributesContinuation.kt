/*
 * Suspends on getGroupAttributes through GroupAttributesCallback, then writes the result into the
 * store through upsertGroupInfo before reporting success. An ErrorCodeException goes to the
 * handler with its code and desc.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupInfo
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Loads a group's attributes (all, or the given keys) into its entry of the joined group list. */
class LoadGroupAttributesContinuation(
    private val store: GroupStoreImpl,
    private val handler: CompletionHandler?,
    private val groupID: String,
    private val keys: List<String>?
) {
    suspend operator fun invoke() {
        try {
            // keys is passed on as given, null included.
            val attributes = suspendCancellableCoroutine<Map<String, String>> { c ->
                V2TIMManager.getGroupManager().getGroupAttributes(groupID, keys, GroupAttributesCallback(c))
            }
            // The GroupInfo carries only the group ID and the fetched attributes.
            store.upsertGroupInfo(GroupInfo(groupID, groupAttributes = attributes), true)
            handler?.onSuccess()
        } catch (e: ErrorCodeException) {
            handler?.onFailure(e.code, e.desc)
        }
    }
}
