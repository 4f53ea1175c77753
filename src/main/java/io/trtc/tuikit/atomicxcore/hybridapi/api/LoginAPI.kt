/*
 * Bridges hybrid login, logout and profile requests onto LoginStore and, for login and logout,
 * onto TUIRoomEngine as well. Each method reads its inputs from the request params and calls
 * LoginStore first. In login and logout, TUIRoomEngine is called only after LoginStore reports
 * success. The result goes back to the callback as a HybridResponse string tagged with
 * request.api, so the caller can match the reply to its request.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import android.content.Context

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridResponse
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson

class LoginAPI(private val context: Context) {

    fun login(request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        // A number can arrive as any Number type, so toInt truncates it, e.g. 12.0 becomes 12. A
        // missing or non-numeric value becomes 0, and missing strings become empty, with no check
        // before the call.
        val sdkAppID = (params?.get("sdkAppID") as? Number)?.toInt() ?: 0
        val userID = params?.get("userID") as? String ?: ""
        val userSig = params?.get("userSig") as? String ?: ""
        LoginStore.shared.login(context, sdkAppID, userID, userSig, object : CompletionHandler {
            override fun onSuccess() {
                // 在 IM 登录成功的基础上，额外登录 TUIRoomEngine
                TUIRoomEngine.login(context, sdkAppID, userID, userSig, object : TUIRoomDefine.ActionCallback {
                    override fun onSuccess() {
                        callback(HybridResponse.success(request.api))
                    }

                    override fun onError(error: TUICommonDefine.Error?, message: String?) {
                        // A null error is reported with code -1, and the LoginStore login that
                        // already succeeded is not undone here.
                        val code = error?.value ?: -1
                        callback(HybridResponse.failure(request.api, code, message ?: ""))
                    }
                })
            }

            override fun onFailure(code: Int, desc: String) {
                callback(HybridResponse.failure(request.api, code, desc))
            }
        })
    }

    fun logout(request: HybridRequest, callback: (String) -> Unit) {
        // Same order as login: TUIRoomEngine logout runs only after LoginStore logout succeeds,
        // and a LoginStore failure answers without touching TUIRoomEngine.
        LoginStore.shared.logout(object : CompletionHandler {
            override fun onSuccess() {
                // 在 IM 登出成功的基础上，额外登出 TUIRoomEngine
                TUIRoomEngine.logout(object : TUIRoomDefine.ActionCallback {
                    override fun onSuccess() {
                        callback(HybridResponse.success(request.api))
                    }

                    override fun onError(error: TUICommonDefine.Error?, message: String?) {
                        val code = error?.value ?: -1
                        callback(HybridResponse.failure(request.api, code, message ?: ""))
                    }
                })
            }

            override fun onFailure(code: Int, desc: String) {
                callback(HybridResponse.failure(request.api, code, desc))
            }
        })
    }

    fun setSelfInfo(request: HybridRequest, callback: (String) -> Unit) {
        val userProfileMap = request.params?.get("userProfile") as? Map<*, *>
        // Round-trips the map through Gson JSON so its keys bind to UserProfile fields by name;
        // Gson ignores keys with no matching field.
        val json = sharedGson.toJson(userProfileMap)
        val userProfile = sharedGson.fromJson(json, UserProfile::class.java)
        LoginStore.shared.setSelfInfo(userProfile!!, object : CompletionHandler {
            override fun onSuccess() {
                callback(HybridResponse.success(request.api))
            }

            override fun onFailure(code: Int, desc: String) {
                callback(HybridResponse.failure(request.api, code, desc))
            }
        })
    }
}
