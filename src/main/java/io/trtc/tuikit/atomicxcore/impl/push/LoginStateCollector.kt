package io.trtc.tuikit.atomicxcore.impl.push

import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import kotlinx.coroutines.flow.FlowCollector

/** Takes each login status that LoginObserveJob collects for its PushManager. */
internal class LoginStateCollector(private val manager: PushManager) : FlowCollector<LoginStatus> {
    override suspend fun emit(value: LoginStatus) {
        manager.logger.info("[PushManager] login status: $value")
    }
}
