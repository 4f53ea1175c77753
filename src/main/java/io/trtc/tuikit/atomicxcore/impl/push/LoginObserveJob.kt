/*
 * Logs a start message, then suspends collecting the shared login status flow, handing each value
 * to a LoginStateCollector bound to this manager.
 */
package io.trtc.tuikit.atomicxcore.impl.push

import io.trtc.tuikit.atomicxcore.api.login.LoginStore

internal class LoginObserveJob(private val manager: PushManager) {
    private val logger = manager.logger

    suspend fun run() {
        logger.info("[PushManager] loginObserveJob started, waiting for LOGINED...")
        LoginStore.shared.loginState.loginStatus.collect(LoginStateCollector(manager))
    }
}
