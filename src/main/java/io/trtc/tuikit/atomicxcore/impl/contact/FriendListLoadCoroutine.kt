/*
 * Loads the friend list from the friendship manager, converts each entry with
 * ContactStore2.toContactInfo, and replaces the store's friend list before notifying the optional
 * handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 加载好友列表的协程实现。
 */
suspend fun loadFriendList(store: ContactStore2, handler: CompletionHandler?) {
    try {
        val friends = suspendCancellableCoroutine<List<V2TIMFriendInfo>> { cont ->
            V2TIMManager.getFriendshipManager().getFriendList(FriendListCallback(cont))
        }
        // Every entry is marked a friend, since the list comes from getFriendList.
        val contactInfos = friends.map { info ->
            ContactStore2.toContactInfo(info).apply { isFriend = true }
        }
        // An empty result clears the stored list.
        store.friendList.value = contactInfos
        handler?.onSuccess()
    } catch (e: ErrorCodeException) {
        handler?.onFailure(e.code, e.message)
    }
}
