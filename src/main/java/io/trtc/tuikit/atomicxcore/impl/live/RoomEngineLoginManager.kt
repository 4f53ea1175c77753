package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.common.CompletionCallback
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps the room engine's login in step with LoginStore. It logs in if the user is already logged
 * in, and logs out when the status becomes UN_LOGIN.
 */
internal object RoomEngineLoginManager {
    @JvmField internal val logger: StoreLogger = StoreLogger("AtomicXCore-Live", "RoomEngineLogin")
    @JvmField internal var loginListener : LoginParam? = null
    private var loginJob : Job? = null

    fun startAutoLogin() {
        logger.debug("API: startAutoLogin called")
        val store = LoginStore.shared

        // Cancels any earlier watcher, so repeated calls keep a single collector.
        loginJob?.cancel()
        loginJob = null
        // Log the room engine in with each login and out once the user logs out
        loginJob = CoroutineScope(Dispatchers.IO).launch {
            // A StateFlow emits its current value first, so a status that already holds is
            // handled at once. The collect never finishes, and the job ends only by cancel.
            store.loginState.loginStatus.collect(LoginStatusCollector(this@RoomEngineLoginManager, store.loginInfo))
        }
    }

    private fun logoutRoomEngineIfNeeded() {
        logger.debug("logoutRoomEngineIfNeeded called")
        if (loginListener == null) {
            return
        }
        logger.debug("logoutRoomEngineIfNeeded called callRoomEngineLogout")
        // Cleared before the logout call, so a repeated UN_LOGIN emission does not log out twice.
        loginListener = null
        TUIRoomEngine.logout(CompletionCallback(onSuccess = {
            logger.info("logoutRoomEngineIfNeeded called callRoomEngineLogout success.")
        }, onError = { error, message ->
            logger.error("logoutRoomEngineIfNeeded callRoomEngineLogout error:  ${error.value}  $message")
        }))
    }
}
