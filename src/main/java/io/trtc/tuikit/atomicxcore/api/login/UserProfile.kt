package io.trtc.tuikit.atomicxcore.api.login

/**
 * A user's profile: the logged-in user's own (LoginState.loginUserInfo, LoginStore.setSelfInfo) or another user's.
 * In setSelfInfo a null field is left unchanged.
 */
data class UserProfile(
    var userID: String,
    var nickname: String? = null,
    var avatarURL: String? = null,
    var selfSignature: String? = null,
    var gender: Gender? = null,
    var role: Int? = null,
    var level: Int? = null,
    var birthday: Long? = null,
    var allowType: AllowType? = null,
    var customInfo: HashMap<String, ByteArray>? = null
)
