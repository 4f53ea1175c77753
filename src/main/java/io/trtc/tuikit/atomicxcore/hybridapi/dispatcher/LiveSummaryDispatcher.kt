/*
 * Forwards one live room's summary data to the hybrid layer as JSON events named summaryData.
 * startObserving collects the flow on the main dispatcher, and dispatchCurrentState answers a
 * snapshot request.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.getSharedGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LiveSummaryDispatcher(
    private val liveID: String,
    eventEmitter: (serializedKey: String, serializedValue: String) -> Unit
) : Dispatcher(eventEmitter) {

    private val baseKey = HybridListenerKey("state", "LiveSummaryStore", "", liveID, null)

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = LiveSummaryStore.create(liveID).liveSummaryState
        // Only summaryData is handled here; any other key.name sends nothing.
        when (key.name) {
            "summaryData" -> dispatchEvent(key, mapOf("summaryData" to getSharedGson().toJson(state.summaryData.value)))
        }
    }

    override fun startObserving() {
        observerScope.launch(Dispatchers.Main) {
            LiveSummaryStore.create(liveID).liveSummaryState.summaryData.collect {
                val key = baseKey.copy(name = "summaryData")
                dispatchEvent(key, mapOf("summaryData" to getSharedGson().toJson(it)))
            }
        }
    }

    /**
     * startObserving registers no listener, so there is nothing to remove and only keys are
     * cleared.
     */
    override fun stopObserving() {
        keys.clear()
    }
}
