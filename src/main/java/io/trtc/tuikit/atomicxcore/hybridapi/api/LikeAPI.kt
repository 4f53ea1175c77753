/*
 * Sends likes to a live room on behalf of a hybrid request. sendLike reads liveID and count,
 * obtains a LikeStore through LikeStore.create for that liveID on every call, and reports the
 * outcome as a HybridResponse string tagged with request.api.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import android.content.Context
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridResponse

internal class LikeAPI(private val context: Context) {
    fun sendLike(request: HybridRequest, callback: (String) -> Unit) {
        val liveID = request.params?.get("liveID") as? String ?: ""
        // A non-numeric or absent count becomes 0, and a fractional count is truncated, so 2.7
        // sends 2.
        val count = (request.params?.get("count") as? Number)?.toInt() ?: 0

        val likeStore = LikeStore.create(liveID)
        likeStore.sendLike(count, object : CompletionHandler {
            override fun onSuccess() {
                callback.invoke(HybridResponse.success(request.api))
            }

            override fun onFailure(code: Int, desc: String) {
                callback.invoke(HybridResponse.failure(request.api, code = code, desc = desc))
            }
        })
    }
}
