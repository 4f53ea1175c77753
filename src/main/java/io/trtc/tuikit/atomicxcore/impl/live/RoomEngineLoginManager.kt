package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.impl.common.CompletionCallback
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger
import io.trtc.tuikit.atomicxcore.impl.login.LoginStoreImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps the room engine's login in step with LoginStore. It logs in if the user is already logged
 * in, and logs out when the status becomes UN_LOGIN.
 */
internal object RoomEngineLoginManager {
    private val logger: StoreLogger = StoreLogger("AtomicXCore-Live", "RoomEngineLogin")
    private var loginListener : LoginParam? = null
    private var loginJob : Job? = null

    fun startAutoLogin() {
        logger.debug("API: startAutoLogin called")
        // The cast assumes LoginStore.shared is a LoginStoreImpl. Any other type throws a
        // ClassCastException.
        val store = LoginStore.shared as LoginStoreImpl
        if (store.statusHolder.loginStatus.value == LoginStatus.LOGINED) {
            val sdkAppId = store.sdkAppID
            val userId = store.userId
            val userSig = store.userSig
            val context = store.context
            logger.debug("API: login room engine with userId=$userId")
            // loginListener is set only on success. It marks that an engine login happened and is
            // later needed for a logout.
            TUIRoomEngine.login(context, sdkAppId, userId, userSig,
                    CompletionCallback(onSuccess = {
                        logger.info("login room engine success.")
                        loginListener = LoginParam(sdkAppId, userId, userSig, context)
                    }, onError = { error, message ->
                logger.error("login room engine error:  ${error.value}  $message")
                loginListener = null
            }))
        }

        // Cancels any earlier watcher, so repeated calls keep a single collector.
        loginJob?.cancel()
        loginJob = null
        // Log out of the room engine once the user logs out
        loginJob = CoroutineScope(Dispatchers.IO).launch {
            // A StateFlow emits its current value first, so an UN_LOGIN status that already holds
            // is handled at once. The collect never finishes, and the job ends only by cancel.
            store.statusHolder.loginStatus.collect { status ->
                if (status == LoginStatus.UN_LOGIN) {
                    logoutRoomEngineIfNeeded()
                }
            }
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
