/*
 * Keeps the IM login state in one shared instance. login initialises the SDK and logs in. On
 * success it records the credentials in loginInfo, publishes a profile holding only the user ID,
 * sets LOGINED and then fetches the full profile. logout resets the status and profile, and
 * setSelfInfo sends changes and then refreshes the profile. Both values are exposed read-only
 * through loginState, and a profile refresh can arrive after the handler has already run.
 */
package io.trtc.tuikit.atomicxcore.api.login

import android.content.Context
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.login.LoginInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * LoginStore — the IM login that the other stores follow: they load on LOGINED and clear on logout.
 *
 * ```kotlin
 * LoginStore.shared.login(context, sdkAppID, "alice", userSig, handler)
 * LoginStore.shared.loginState.loginStatus.collect { status -> ... }
 * ```
 */
class LoginStore private constructor() {
    /**
     * Starts as UNLOGIN; only the success callbacks of login and logout change it.
     */
    private val loginStatus = MutableStateFlow(LoginStatus.UNLOGIN)
    private val loginUserInfo = MutableStateFlow<UserProfile?>(null)

    val loginState = LoginState(loginStatus.asStateFlow(), loginUserInfo.asStateFlow())
    /**
     * Set only after a successful login, so it holds the credentials of the last successful login.
     */
    internal val loginInfo = LoginInfo()

    fun login(context: Context, sdkAppID: Int, userID: String, userSig: String, handler: CompletionHandler? = null) {
        // initSDK runs on every login call, before the login request, with a null third argument.
        V2TIMManager.getInstance().initSDK(context, sdkAppID, null)
        V2TIMManager.getInstance().login(userID, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                loginInfo.sdkAppID = sdkAppID
                loginInfo.userId = userID
                loginInfo.userSig = userSig
                loginInfo.context = context
                // A profile holding just the user ID is published before LOGINED, so a status
                // observer never sees a null profile once logged in; refreshSelfInfo later
                // replaces it with the full profile.
                loginUserInfo.value = UserProfile(userID)
                loginStatus.value = LoginStatus.LOGINED
                refreshSelfInfo()
                handler?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                // A null description from the SDK becomes a fixed fallback message, so onFailure
                // always gets a non-null string.
                handler?.onFailure(code, desc ?: "login failed")
            }
        })
    }

    fun logout(handler: CompletionHandler? = null) {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {
                loginStatus.value = LoginStatus.UNLOGIN
                loginUserInfo.value = null
                handler?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                handler?.onFailure(code, desc ?: "logout failed")
            }
        })
    }

    /** Sends the profile's non-null fields; the logged-in user's profile is read back afterwards. */
    fun setSelfInfo(userProfile: UserProfile, handler: CompletionHandler? = null) {
        // Null fields are skipped rather than sent, so a profile with only a nickname changes only
        // the nickname.
        val info = V2TIMUserFullInfo().apply {
            userProfile.nickname?.let { setNickName(it) }
            userProfile.avatarURL?.let { setFaceUrl(it) }
            userProfile.selfSignature?.let { setSelfSignature(it) }
            userProfile.gender?.let { setGender(it.value) }
            userProfile.role?.let { setRole(it) }
            userProfile.level?.let { setLevel(it) }
            userProfile.birthday?.let { setBirthday(it) }
            userProfile.allowType?.let { setAllowType(it.value) }
            userProfile.customInfo?.let { setCustomInfo(it) }
        }
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
            override fun onSuccess() {
                refreshSelfInfo()
                handler?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                handler?.onFailure(code, desc ?: "set self info failed")
            }
        })
    }

    /**
     * With no logged-in user it returns at once; errors are dropped, so the published profile
     * stays as it was.
     */
    private fun refreshSelfInfo() {
        val userID = V2TIMManager.getInstance().loginUser ?: return
        V2TIMManager.getInstance().getUsersInfo(listOf(userID), object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(list: List<V2TIMUserFullInfo>) {
                // An empty result leaves the current profile untouched.
                val info = list.firstOrNull() ?: return
                loginUserInfo.value = UserProfile(
                    userID = info.userID,
                    nickname = info.nickName,
                    avatarURL = info.faceUrl,
                    selfSignature = info.selfSignature,
                    gender = Gender.parse(info.gender),
                    role = info.role,
                    level = info.level,
                    birthday = info.birthday,
                    allowType = AllowType.parse(info.allowType),
                    customInfo = info.customInfo
                )
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    companion object {
        @JvmStatic
        val shared: LoginStore = LoginStore()
    }
}
