/*
 * Bridges the shared LoginStore's login state to hybrid listeners as events. startObserving
 * collects the status and user-info flows on the main thread and emits each change under a key
 * named after its field, while dispatchCurrentState replays one field's present value on request.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Login event dispatcher.
 *
 * Forwards changes of the LoginStore.loginState StateFlows (login status and login user info).
 */
internal class LoginDispatcher(eventEmitter: (String, String) -> Unit) : Dispatcher(eventEmitter) {

    /**
     * Template key; each event copies it with only the name changed to the field it reports.
     */
    private val baseKey = HybridListenerKey("state", "LoginStore", "", null, null)

    override fun startObserving() {
        observerScope.launch(Dispatchers.Main) {
            LoginStore.shared.loginState.loginStatus.collect { status ->
                dispatchEvent(baseKey.copy(name = "loginStatus"), mapOf("loginStatus" to status.value))
            }
        }
        observerScope.launch(Dispatchers.Main) {
            LoginStore.shared.loginState.loginUserInfo.collect { userInfo ->
                val userInfoStr = userInfo?.let { sharedGson.toJson(it) } ?: "null"
                dispatchEvent(baseKey.copy(name = "loginUserInfo"), mapOf("loginUserInfo" to userInfoStr))
            }
        }
    }

    override fun stopObserving() {
        keys.clear()
    }

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = LoginStore.shared.loginState
        // Names other than the two fields dispatch nothing.
        when (key.name) {
            "loginStatus" -> dispatchEvent(key, mapOf("loginStatus" to state.loginStatus.value.value))
            "loginUserInfo" -> {
                val json = state.loginUserInfo.value?.let { sharedGson.toJson(it) } ?: "null"
                dispatchEvent(key, mapOf("loginUserInfo" to json))
            }
        }
    }
}
