/*
 * Builds one-shot listener actions for scheduled-room events; each lambda captures its arguments
 * so a caller can hand it to a notify loop. The first two map the engine's conference and operator
 * each time a listener is invoked, not when the lambda is built. The other two pass on an
 * already-mapped RoomInfo unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomListener

/** The scheduled-room events for RoomStore's listeners. */
object RoomEventFactory {
    fun cancelledByAdmin(info: TUIConferenceListManager.ConferenceInfo, operator: TUIRoomDefine.UserInfo): (RoomListener) -> Unit =
        { it.onScheduledRoomCancelled(info.toAtomicRoomInfo(), operator.toAtomicRoomUser()) }

    fun removedFromAttendees(info: TUIConferenceListManager.ConferenceInfo, operator: TUIRoomDefine.UserInfo): (RoomListener) -> Unit =
        { it.onRemovedFromScheduledRoom(info.toAtomicRoomInfo(), operator.toAtomicRoomUser()) }

    fun conferenceScheduled(roomInfo: RoomInfo): (RoomListener) -> Unit = { it.onAddedToScheduledRoom(roomInfo) }

    fun conferenceWillStart(roomInfo: RoomInfo): (RoomListener) -> Unit = { it.onScheduledRoomStartingSoon(roomInfo) }
}
