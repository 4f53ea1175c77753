/*
 * Forwards each change of the shared login status to the store while collection runs.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import io.trtc.tuikit.atomicxcore.api.login.LoginStore

/**
 * 持续监听登录状态变化，并交给 store 处理。
 */
suspend fun awaitLogin(store: ContactStore2) {
    // Seeding this skips an unchanged first value.
    var lastStatus = LoginStore.shared.loginState.loginStatus.value
    LoginStore.shared.loginState.loginStatus.collect { status ->
        if (status != lastStatus) {
            lastStatus = status
            store.handleLoginStatus(status)
        }
    }
}
