/*
 * Builds a new engine ConnectionUser from a SeatUserInfo's live, user ID, name and avatar. Role
 * and device fields are not carried over.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/** A co-host seat user as the connection manager's user. */
internal object ConnectionUserMapper {
    fun map(user: SeatUserInfo): TUILiveConnectionManager.ConnectionUser = TUILiveConnectionManager.ConnectionUser().also {
        it.roomId = user.liveID
        it.userId = user.userID
        it.userName = user.userName
        it.avatarUrl = user.avatarURL
    }
}
