/*
 * Groups the observable state of a live core view into six holders, bundled by CoreState: room,
 * local media, co-guest seats and requests, co-host connections, battle, and which users publish
 * audio or video. Each field is typed as read-only LiveData but created as MutableLiveData with an
 * empty or default starting value, so an observer receives a value as soon as it subscribes.
 */
package io.trtc.tuikit.atomicxcore.api.live.deprecated

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

/** The live data a LiveCoreView shows, filled from the live, seat, device, co-host, co-guest and battle stores. */
class LiveCoreViewDefine {
    class RoomState {
        val roomId: LiveData<String> = MutableLiveData("")
        val ownerInfo: LiveData<TUIRoomDefine.UserInfo> = MutableLiveData(TUIRoomDefine.UserInfo())
        val maxCoGuestCount: LiveData<Int> = MutableLiveData(0)
    }

    class MediaState {
        val isCameraOpened: LiveData<Boolean> = MutableLiveData(false)
        val isMicrophoneOpened: LiveData<Boolean> = MutableLiveData(false)
        val isMicrophoneMuted: LiveData<Boolean> = MutableLiveData(false)
        /**
         * Starts true, unlike the other media flags, which all start false.
         */
        val isFrontCamera: LiveData<Boolean> = MutableLiveData(true)
        val isMirrorEnabled: LiveData<Boolean> = MutableLiveData(false)
    }

    class CoGuestState {
        val seatList: LiveData<List<TUIRoomDefine.SeatInfo>> = MutableLiveData(emptyList())
        val connectedUserList: LiveData<List<TUIRoomDefine.UserInfo>> = MutableLiveData(emptyList())
        /**
         * Pending requests and invitees are held as sets, while seats and connected users are
         * lists.
         */
        val requestList: LiveData<Set<TUIRoomDefine.UserInfo>> = MutableLiveData(emptySet())
        val inviteeList: LiveData<Set<TUIRoomDefine.UserInfo>> = MutableLiveData(emptySet())
    }

    class CoHostState {
        val connectedUserList: LiveData<List<TUILiveConnectionManager.ConnectionUser>> = MutableLiveData(emptyList())
        val sentConnectionRequestList: LiveData<List<TUILiveConnectionManager.ConnectionUser>> = MutableLiveData(emptyList())
        /**
         * Holds a single received request at a time, null when there is none.
         */
        val receivedConnectionRequest: LiveData<TUILiveConnectionManager.ConnectionUser?> = MutableLiveData(null)
    }

    class BattleState {
        val battleId: LiveData<String> = MutableLiveData("")
        val battleUsers: LiveData<List<TUILiveBattleManager.BattleUser>> = MutableLiveData(emptyList())
    }

    class UserState {
        /**
         * These hold user IDs as strings, not UserInfo objects.
         */
        val hasAudioStreamUserList: LiveData<Set<String>> = MutableLiveData(emptySet())
        val hasVideoStreamUserList: LiveData<Set<String>> = MutableLiveData(emptySet())
    }

    /**
     * Builds a fresh instance of each holder, so every CoreState keeps its own state.
     */
    class CoreState {
        val roomState = RoomState()
        val mediaState = MediaState()
        val coGuestState = CoGuestState()
        val coHostState = CoHostState()
        val battleState = BattleState()
        val userState = UserState()
    }
}
