/*
 * Mirrors the conversation group store's groupList to the bridge. dispatchCurrentState sends its
 * present value for a key named groupList, and startObserving collects the flow in observerScope,
 * re-sending each list under the template key renamed to groupList.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationGroupStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.launch

class ConversationGroupDispatcher(
    private val store: ConversationGroupStore,
    private val listenerKeyTemplate: HybridListenerKey,
    onEvent: (functionName: String, jsonDataDict: String) -> Unit
) : Dispatcher(onEvent) {

    override fun dispatchCurrentState(key: HybridListenerKey) {
        when (key.name) {
            "groupList" -> dispatchEvent(key, mapOf("groupList" to store.state.groupList.value))
        }
    }

    override fun startObserving() {
        observerScope.launch {
            store.state.groupList.collect { list ->
                dispatchEvent(listenerKeyTemplate.copy(name = "groupList"), mapOf("groupList" to list))
            }
        }
    }

    override fun stopObserving() {
        // Only the inherited key set is cleared; the collector launched in startObserving is left
        // running by this method.
        keys.clear()
    }
}
