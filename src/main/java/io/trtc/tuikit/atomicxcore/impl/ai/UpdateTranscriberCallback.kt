package io.trtc.tuikit.atomicxcore.impl.ai

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberConfig

/**
 * The stop half of updateRealtimeTranscriber: once stopped, the transcriber starts again with the new config;
 * the caller's updateHandler hears the restart (onRealtimeTranscriberStarted) or the failure.
 */
class UpdateTranscriberCallback(
    private val store: AITranscriberStoreImpl,
    private val config: TranscriberConfig,
) : CompletionHandler {
    override fun onSuccess() {
        store.startRealtimeTranscriber(config, null)
    }

    override fun onFailure(code: Int, desc: String) {
        store.updateHandler?.onFailure(code, desc)
        store.updateHandler = null
    }
}
