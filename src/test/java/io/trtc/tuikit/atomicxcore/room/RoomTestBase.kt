package io.trtc.tuikit.atomicxcore.room

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.room.CreateRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.api.room.RoomType
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Users on the in-memory IM and room services; each handler's outcome is kept as "ok" or "failed <code>". */
abstract class RoomTestBase {
    val outcomes = mutableListOf<String>()
    val store: RoomStore get() = RoomStore.shared

    fun done(): CompletionHandler = object : CompletionHandler {
        override fun onSuccess() { outcomes += "ok" }
        override fun onFailure(code: Int, desc: String) { outcomes += "failed $code" }
    }

    fun <T> list(into: MutableList<T>): ListResultCompletionHandler<T> = object : ListResultCompletionHandler<T> {
        override fun onSuccess(result: List<T>) { into += result; outcomes += "ok" }
        override fun onFailure(code: Int, desc: String) { outcomes += "failed $code" }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Logs [userID] in (after whoever was logged in) with his nickname. */
    fun login(userID: String) {
        LoginStore.shared.logout()
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "userSig")
        LoginStore.shared.setSelfInfo(UserProfile(userID, nickname = userID.substringAfter('_').replaceFirstChar { it.uppercase() }))
        idle()
    }

    /** [owner] creates a room of [type] and each of [others] joins it, in turn. */
    fun room(roomID: String, owner: String, vararg others: String, type: RoomType = RoomType.STANDARD) {
        login(owner)
        store.createAndJoinRoom(roomID, type, CreateRoomOptions(roomID), done())
        others.forEach {
            login(it)
            store.joinRoom(roomID, type, callback = done())
        }
    }
}
