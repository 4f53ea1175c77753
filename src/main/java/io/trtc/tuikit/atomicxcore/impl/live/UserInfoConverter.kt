package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/** An engine user as the live stores' listeners and lists see it. */
object UserInfoConverter {
    @JvmStatic
    fun convert(user: TUIRoomDefine.UserInfo) = LiveUserInfo(user.userId, user.userName, user.avatarUrl)
}
