/*
 * Serves as the bridge for host-to-host connection calls between live rooms. Each public method
 * reads string and number values from `request.params` and gets a `CoHostStore` from
 * `CoHostStore.create`, keyed by the request's liveID. It then runs one connection operation on
 * that store. The store's `CompletionHandler` result is turned into a `HybridResponse` string
 * tagged with `request.api` and passed to `callback`, so the caller learns the outcome only
 * through that callback.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import android.content.Context
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.live.CoHostLayoutTemplate
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridResponse

/**
 * 连麦管理的桥接入口：从 `request.params` 取参数，转交给对应直播间的
 * [CoHostStore]，结果以 [HybridResponse] 字符串经 callback 回传。
 */
class CoHostAPI(private val context: Context) {

    /**
     * Hands `fromHostLiveID` to the store's `acceptHostConnection`; the response carries no data
     * beyond the api name.
     */
    fun acceptHostConnection(request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val liveID = params?.get("liveID") as? String
        val fromHostLiveID = params?.get("fromHostLiveID") as? String
        // A missing or non-string liveID or fromHostLiveID becomes "" and the store is still created
        // and called.
        CoHostStore.create(liveID.orEmpty()).acceptHostConnection(fromHostLiveID.orEmpty(), object : CompletionHandler {
            override fun onSuccess() {
                callback.invoke(HybridResponse.success(request.api))
            }
            // The store's error code and description are forwarded unchanged, so the bridge caller
            // sees the store's own failure codes rather than bridge-specific ones.
            override fun onFailure(code: Int, desc: String) {
                callback.invoke(HybridResponse.failure(request.api, code, desc))
            }
        })
    }

    /**
     * Passes `toHostLiveID`, not `fromHostLiveID`, to the store, so callers must use that key name
     * here.
     */
    fun cancelHostConnection(request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val liveID = params?.get("liveID") as? String
        val toHostLiveID = params?.get("toHostLiveID") as? String
        // A missing toHostLiveID becomes "".
        CoHostStore.create(liveID.orEmpty()).cancelHostConnection(toHostLiveID.orEmpty(), object : CompletionHandler {
            override fun onSuccess() {
                callback.invoke(HybridResponse.success(request.api))
            }
            override fun onFailure(code: Int, desc: String) {
                callback.invoke(HybridResponse.failure(request.api, code, desc))
            }
        })
    }

    /**
     * Reads the same keys as `acceptHostConnection`, and missing values likewise become "" before
     * the store is called.
     */
    fun rejectHostConnection(request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val liveID = params?.get("liveID") as? String
        val fromHostLiveID = params?.get("fromHostLiveID") as? String
        CoHostStore.create(liveID.orEmpty()).rejectHostConnection(fromHostLiveID.orEmpty(), object : CompletionHandler {
            override fun onSuccess() {
                callback.invoke(HybridResponse.success(request.api))
            }
            override fun onFailure(code: Int, desc: String) {
                callback.invoke(HybridResponse.failure(request.api, code, desc))
            }
        })
    }

    /**
     * Unlike the other methods, this one also reads a layout template, a timeout and extra info
     * alongside the target live room.
     */
    fun requestHostConnection(request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val liveID = params?.get("liveID") as? String
        val targetHostLiveID = params?.get("targetHostLiveID") as? String
        // The value is read as any `Number` and truncated with `toInt`, so a decoded 2.0 or 2.7
        // both become 2. A missing or non-numeric value falls back to 1 before
        // `CoHostLayoutTemplate.parse` maps it.
        val layoutTemplate = CoHostLayoutTemplate.parse((params?.get("layoutTemplate") as? Number)?.toInt() ?: 1)
        // A missing or non-numeric timeout is sent as 0; a fractional number is truncated the same
        // way as the layout template.
        val timeout = (params?.get("timeout") as? Number)?.toInt() ?: 0
        val extraInfo = params?.get("extraInfo") as? String
        // targetHostLiveID and extraInfo fall back to "".
        CoHostStore.create(liveID.orEmpty()).requestHostConnection(
            targetHostLiveID.orEmpty(), layoutTemplate, timeout, extraInfo.orEmpty(),
            object : CompletionHandler {
            override fun onSuccess() {
                callback.invoke(HybridResponse.success(request.api))
            }
            override fun onFailure(code: Int, desc: String) {
                callback.invoke(HybridResponse.failure(request.api, code, desc))
            }
        })
    }

    /**
     * Needs only liveID, since it acts on the room's current connection rather than on another
     * host.
     */
    fun exitHostConnection(request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val liveID = params?.get("liveID") as? String
        CoHostStore.create(liveID.orEmpty()).exitHostConnection(object : CompletionHandler {
            override fun onSuccess() {
                callback.invoke(HybridResponse.success(request.api))
            }
            override fun onFailure(code: Int, desc: String) {
                callback.invoke(HybridResponse.failure(request.api, code, desc))
            }
        })
    }
}
