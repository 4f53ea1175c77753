package io.trtc.tuikit.atomicxcore.api.room

interface GetRoomInfoCompletionHandler {
    fun onSuccess(roomInfo: RoomInfo)

    fun onFailure(code: Int, desc: String)
}

/** The outcome for each called user, by user ID. */
interface CallUserToRoomCompletionHandler {
    fun onSuccess(result: Map<String, RoomCallResult>)

    fun onFailure(code: Int, desc: String)
}
