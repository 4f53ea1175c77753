package io.trtc.tuikit.atomicxcore.impl.login

import android.content.Context

/** The app id, user, signature and context of LoginStore's last login, which the room engine logs in with. */
class LoginInfo {
    var sdkAppID: Int = 0
    @JvmField var userId: String = ""
    @JvmField var userSig: String = ""
    @JvmField var context: Context? = null
}
