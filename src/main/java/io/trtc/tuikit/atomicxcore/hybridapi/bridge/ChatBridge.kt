/*
 * Builds bridge response strings through HybridResponse, keyed by the request's api name. It also
 * wraps a store CompletionHandler so that either outcome becomes one such string, handed to a
 * callback.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.bridge

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

/** The chat APIs' response helpers: a store's CompletionHandler answered as one HybridResponse. */
fun chatSuccess(request: HybridRequest, data: Any? = null): String = HybridResponse.success(request.api, data)

fun chatFailure(request: HybridRequest, code: Int, desc: String): String = HybridResponse.failure(request.api, code, desc)

/**
 * The JVM name keeps this extension apart from the top-level chatFailure, which would otherwise
 * have the same JVM signature once the receiver becomes the first parameter.
 */
@JvmName("chatFailureOf")
fun HybridRequest.chatFailure(code: Int, desc: String): String = chatFailure(this, code, desc)

/**
 * On success the callback gets a success string with no data; on failure it gets the store's code
 * and desc.
 */
fun chatCompletionHandler(request: HybridRequest, callback: (String) -> Unit): CompletionHandler =
    object : CompletionHandler {
        override fun onSuccess() = callback(chatSuccess(request))
        override fun onFailure(code: Int, desc: String) = callback(chatFailure(request, code, desc))
    }
