package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import io.trtc.tuikit.atomicxcore.api.live.Role
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/** A battling host as the battle store's state and listeners see it. */
object BattleUserMapper {
    @JvmStatic
    fun toSeatUserInfo(user: TUILiveBattleManager.BattleUser) =
        SeatUserInfo(user.userId, user.userName, user.avatarUrl, Role.OWNER, user.roomId)
}
