/*
 * Builds contact records for the given user IDs by fetching basic profiles, then friend details
 * and the blacklist, and merging them per user. Only a failure to get profiles is fatal. The
 * friend and blacklist lookups fall back to empty maps, so users then appear as non-friends with
 * no remark and not blacklisted. The merged list updates the store before the handler receives it.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactOnlineStatus
import io.trtc.tuikit.atomicxcore.api.contact.GetContactInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * fetchContactInfo 的协程实现。
 */
suspend fun fetchContactInfo(
    store: ContactStore2,
    userIds: List<String>,
    handler: GetContactInfoCompletionHandler,
) {
    try {
        // Step 1: 拿用户基本资料。
        val userInfos = suspendCancellableCoroutine<List<V2TIMUserFullInfo>> { cont ->
            V2TIMManager.getInstance().getUsersInfo(userIds, BlockListCallback(cont))
        }

        // Step 2: 再按用户 ID 查好友信息和黑名单；查失败不阻塞基础资料回填。
        val existingUserIds = userInfos.mapNotNull { it.userID }
        // When no profile carries a user ID, the friend lookup is skipped entirely.
        val friendInfoMap: Map<String, V2TIMFriendInfoResult> = if (existingUserIds.isEmpty()) {
            emptyMap()
        } else {
            // runCatching also catches cancellation, so cancellation is rethrown to keep the
            // coroutine cancellable. Any other failure yields an empty map.
            runCatching {
                suspendCancellableCoroutine<Map<String, V2TIMFriendInfoResult>> { cont ->
                    V2TIMManager.getFriendshipManager().getFriendsInfo(existingUserIds, FriendInfoResultCallback(cont))
                }
            }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyMap())
        }
        // The blacklist is fetched in full rather than per user, and a failure likewise becomes an
        // empty map.
        val blacklist = runCatching {
            suspendCancellableCoroutine<Map<String, ContactInfo>> { cont ->
                V2TIMManager.getFriendshipManager().getBlackList(FriendInfoRetryCallback(cont, store, kotlin.jvm.internal.Ref.LongRef()))
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyMap())

        // Step 3: 合并——用 userInfos 作主体，补上好友关系、备注和拉黑状态。
        val result = userInfos.map { v2Info ->
            val userID = v2Info.userID.orEmpty()
            val friendInfo = friendInfoMap[userID]
            // 关系值 3 表示双向好友
            val isFriend = friendInfo?.relation == 3
            ContactInfo(
                userID = v2Info.userID.orEmpty(),
                avatarURL = v2Info.faceUrl,
                nickname = v2Info.nickName,
                aboutMe = v2Info.selfSignature,
                onlineStatus = ContactOnlineStatus.UNKNOWN,
            ).apply {
                this.isFriend = isFriend
                friendRemark = friendInfo?.friendInfo?.friendRemark
                // Membership is checked by key, so the blacklist map's keys must be user IDs.
                isInBlacklist = blacklist.containsKey(userID)
            }
        }

        store.updateContactInfo(result)
        handler.onSuccess(result)
    } catch (e: ErrorCodeException) {
        // Only errors raised as ErrorCodeException reach the handler; other exceptions propagate.
        handler.onFailure(e.code, e.message)
    }
}
