package io.trtc.tuikit.atomicxcore.api.login

import kotlinx.coroutines.flow.StateFlow

/** The login status and the logged-in user's profile (null when logged out). */
data class LoginState(
    val loginStatus: StateFlow<LoginStatus>,
    val loginUserInfo: StateFlow<UserProfile?>
)
