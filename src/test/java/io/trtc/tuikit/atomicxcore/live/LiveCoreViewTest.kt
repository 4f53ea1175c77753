/*
 * Robolectric tests that act as a host and then a guest through LoginStore, LiveListStore,
 * LiveSeatStore and DeviceStore, and check what a LiveCoreView bound with setLiveID reports for
 * room, camera, mirror and seats. LoginStore's login reaches TUIRoomEngine from an IO coroutine,
 * so login() waits until TUIRoomEngine.loginUserId matches before the test acts as the new user.
 * Other steps only idle the main looper, so that posted updates land before the view's coreState
 * is read.
 */
package io.trtc.tuikit.atomicxcore.live

import android.os.Looper
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.view.LiveCoreView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A LiveCoreView shows its live's state; the room engine follows LoginStore's login. */
@RunWith(RobolectricTestRunner::class)
class LiveCoreViewTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [done]: the room engine's login follows LoginStore from an IO coroutine. */
    private fun waitFor(done: () -> Boolean) {
        // Polls up to 100 times, 20 ms apart, so about two seconds plus looper work; if done never
        // turns true it returns silently and the next assertion is what fails.
        repeat(100) {
            // Idling before each check lets main-looper work posted by the IO coroutine run first.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun login(userID: String) {
        // Logging out and waiting for the engine's user to clear keeps the later wait from being
        // met by a stale login that already had this ID.
        LoginStore.shared.logout()
        waitFor { TUIRoomEngine.loginUserId == null }
        LoginStore.shared.login(app, 1400000001, userID, "sig")
        waitFor { TUIRoomEngine.loginUserId == userID }
    }

    @Test
    fun showsHostCameraAndGuestSeat() {
        val lives = LiveListStore.shared()
        login("cv_host")
        lives.startLive(LiveInfo("cv_live", maxSeatCount = 3), null)
        shadowOf(Looper.getMainLooper()).idle()
        val view = LiveCoreView(app).apply { setLiveID("cv_live") }
        DeviceStore.shared().openLocalCamera(true, null)
        shadowOf(Looper.getMainLooper()).idle()

        login("cv_guest")
        // Confirms the engine switched users before the guest joins and takes a seat.
        assertEquals("cv_guest", TUIRoomEngine.loginUserId)
        lives.joinLive("cv_live", null)
        shadowOf(Looper.getMainLooper()).idle()
        LiveSeatStore.create("cv_live").takeSeat(1, null)
        shadowOf(Looper.getMainLooper()).idle()

        val state = view.coreState
        assertEquals("cv_live", state.roomState.roomId.value)
        assertEquals("cv_host", state.roomState.ownerInfo.value!!.userId)
        assertEquals(3, state.roomState.maxCoGuestCount.value)
        assertEquals(true, state.mediaState.isCameraOpened.value)
        // The seat list has maxSeatCount entries, 3 here: the host on index 0, the guest on index
        // 1 from takeSeat(1), and index 2 empty, read as an empty userId.
        assertEquals(listOf("cv_host", "cv_guest", ""), state.coGuestState.seatList.value!!.map { it.userId })
    }

    @Test
    fun aViewSetAgainShowsTheNewLiveAndTheMirrorFollowsTheCamera() {
        login("cv_host2")
        LiveListStore.shared().startLive(LiveInfo("cv_live2", maxSeatCount = 2), null)
        val view = LiveCoreView(app).apply { setLiveID("cv_liev2") }     // mistyped
        shadowOf(Looper.getMainLooper()).idle()
        // Setting an ID again rebinds the same view; the two-entry seat list below, from
        // maxSeatCount 2, shows it now follows cv_live2 and not the first ID.
        view.setLiveID("cv_live2")
        DeviceStore.shared().openLocalCamera(true, null)
        shadowOf(Looper.getMainLooper()).idle()
        val state = view.coreState
        assertEquals(listOf("cv_host2", ""), state.coGuestState.seatList.value!!.map { it.userId })
        assertEquals(true, state.mediaState.isMirrorEnabled.value)      // AUTO mirrors the front camera
        // Passing false to switchCamera turns the mirror flag off under the same auto rule, read
        // after the looper idles.
        DeviceStore.shared().switchCamera(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, state.mediaState.isMirrorEnabled.value)
    }
}
