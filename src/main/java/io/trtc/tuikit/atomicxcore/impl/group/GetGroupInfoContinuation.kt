/*
 * Loads one group's info as a suspending step and reports it to a completion handler.
 * fetchGroupInfo wraps the IM SDK callback in a suspension, and store.toGroupInfo converts the
 * result. For joined groups, fetchGroupAttributes adds the attributes before the store is updated.
 * An ErrorCodeException from the fetch reaches handler.onFailure, but attribute failures never do.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager

import io.trtc.tuikit.atomicxcore.api.group.GetGroupInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException

import kotlinx.coroutines.suspendCancellableCoroutine

class GetGroupInfoContinuation(
    private val store: GroupStoreImpl,
    private val groupID: String,
    private val handler: GetGroupInfoCompletionHandler
) {
    suspend operator fun invoke() {
        try {
            val groupInfoV2 = fetchGroupInfo()
            val groupInfo = store.toGroupInfo(groupInfoV2)
            // Attributes are only fetched for groups the user has joined
            if (groupInfoV2.joinTime > 0L) {
                // runCatching also catches a failure of the first upsert, which then leads to a
                // second upsert with false.
                runCatching {
                    groupInfo.groupAttributes = fetchGroupAttributes()
                    store.upsertGroupInfo(groupInfo, true)
                }.onFailure {
                    store.upsertGroupInfo(groupInfo, false)
                }
            }
            handler.onSuccess(groupInfo)
        } catch (e: ErrorCodeException) {
            handler.onFailure(e.code, e.desc)
        }
    }

    private suspend fun fetchGroupInfo() = suspendCancellableCoroutine<V2TIMGroupInfo> { c ->
        V2TIMManager.getGroupManager()
            .getGroupsInfo(listOf(groupID), GroupInfoFetchCallback(c))
    }

    private suspend fun fetchGroupAttributes() = suspendCancellableCoroutine<Map<String, String>> { c ->
        V2TIMManager.getGroupManager()
            .getGroupAttributes(groupID, null, GroupAttributesCallback(c))
    }
}
