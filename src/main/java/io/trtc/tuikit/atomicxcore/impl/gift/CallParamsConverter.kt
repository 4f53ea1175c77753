package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/** The gift store's engine observer: a gift received in its live goes to the gift listeners. */
class CallParamsConverter(private val store: GiftStoreImpl) : TUILiveGiftManager.Observer() {
    override fun onReceiveGiftMessage(roomId: String, giftInfo: TUILiveGiftManager.GiftInfo, count: Int, sender: TUIRoomDefine.UserInfo) {
        if (roomId != store.liveID) return
        val gift = GiftConverter.toGift(giftInfo)
        val user = LiveUserInfo(sender.userId, sender.userName, sender.avatarUrl)
        store.giftListeners.notifyListeners { listener -> listener.onReceiveGift(roomId, gift, count, user) }
    }
}
