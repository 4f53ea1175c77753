package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

/** Likes received in the store's live: the total becomes the store's, and the listeners hear of the sender. */
internal class LikeStoreObserver(private val store: LikeStoreImpl) : TUILiveGiftManager.Observer() {
    override fun onReceiveLikesMessage(roomId: String, totalLikesReceived: Long, sender: TUIRoomDefine.UserInfo) {
        if (roomId != store.liveID) return
        store.likeCount.value = totalLikesReceived
        val user = UserInfoConverter.convert(sender)
        store.listeners.notifyListeners { listener -> listener.onReceiveLikesMessage(roomId, totalLikesReceived, user) }
    }
}
