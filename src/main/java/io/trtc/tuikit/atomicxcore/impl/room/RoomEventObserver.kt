/*
 * Parses the engine's keyed JSON events and forwards them to the store or its listeners. An event
 * must carry a parseable roomInfo, or it is dropped before its key is examined. A missing operator
 * becomes an empty RoomUser. Keys not listed below are ignored.
 */
package io.trtc.tuikit.atomicxcore.impl.room

import com.google.gson.JsonObject
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.room.RecordingStopReason
import io.trtc.tuikit.atomicxcore.api.room.RoomInfo
import io.trtc.tuikit.atomicxcore.api.room.RoomUser
import io.trtc.tuikit.atomicxcore.impl.common.GsonProvider

/** The engine's room events for RoomStore: room info changes, the room's end and recording. */
class RoomEventObserver(private val store: RoomStoreImpl) : TUIRoomObserver() {
    override fun on(key: String, jsonData: String) {
        // Gson returns null for empty input, so such events stop here quietly.
        val json = GsonProvider.gson.fromJson(jsonData, JsonObject::class.java) ?: return
        val roomInfo = GsonProvider.gson.fromJson(json.get("roomInfo"), RoomInfo::class.java) ?: return
        val operator = GsonProvider.gson.fromJson(json.get("operator"), RoomUser::class.java) ?: RoomUser()
        // Room info changes are forwarded only for the room the store currently holds; the
        // room-ended and recording events go to listeners for any room.
        when (key) {
            "roomState.onRoomInfoChanged" ->
                if (roomInfo.roomID == store.roomInfo.value.roomID) RoomStoreImpl.forwardRoomInfo(store, roomInfo)
            "roomListener.onRoomEnded" -> store.roomListeners.notifyListeners { it.onRoomEnded(roomInfo) }
            "roomListener.onRecordingStarted" -> {
                RoomStoreImpl.updateRecordingInfo(store, roomInfo)
                store.roomListeners.notifyListeners { it.onRecordingStarted(roomInfo, operator) }
            }
            "roomListener.onRecordingStopped" -> {
                RoomStoreImpl.updateRecordingInfo(store, roomInfo)
                // Without a reason field the stop counts as STOPPED_BY_USER; a given reason must
                // match a RecordingStopReason constant name.
                val reason = RecordingStopReason.valueOf(json.get("reason")?.asString ?: "STOPPED_BY_USER")
                store.roomListeners.notifyListeners { it.onRecordingStopped(roomInfo, operator, reason) }
            }
        }
    }
}
