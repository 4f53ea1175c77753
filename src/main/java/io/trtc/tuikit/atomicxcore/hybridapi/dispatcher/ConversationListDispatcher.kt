/*
 * Bridges a ConversationListStore's state to hybrid listeners, sending each of three fields
 * (conversationList, hasMoreConversations, totalUnreadCount) through dispatchEvent as a one-entry
 * map keyed by the field's name. dispatchCurrentState answers one key with the field's current
 * value. startObserving launches one collector per field in observerScope and sends every emitted
 * value under a copy of the template key renamed to that field.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.launch

class ConversationListDispatcher(
    private val store: ConversationListStore,
    private val listenerKeyTemplate: HybridListenerKey,
    onEvent: (jsonString: String, errorMessage: String) -> Unit
) : Dispatcher(onEvent) {

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = store.state
        // A key name other than the three fields matches no branch, so nothing is sent.
        when (key.name) {
            "conversationList" -> dispatchEvent(key, mapOf("conversationList" to state.conversationList.value))
            "hasMoreConversations" -> dispatchEvent(key, mapOf("hasMoreConversations" to state.hasMoreConversations.value))
            "totalUnreadCount" -> dispatchEvent(key, mapOf("totalUnreadCount" to state.totalUnreadCount.value))
        }
    }

    override fun startObserving() {
        val state = store.state

        // Each field gets its own coroutine because collect suspends while its flow keeps
        // emitting, so a single coroutine would never reach the next field.
        observerScope.launch {
            state.conversationList.collect { value ->
                dispatchEvent(listenerKeyTemplate.copy(name = "conversationList"), mapOf("conversationList" to value))
            }
        }
        observerScope.launch {
            state.hasMoreConversations.collect { value ->
                dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreConversations"), mapOf("hasMoreConversations" to value))
            }
        }
        observerScope.launch {
            state.totalUnreadCount.collect { value ->
                dispatchEvent(listenerKeyTemplate.copy(name = "totalUnreadCount"), mapOf("totalUnreadCount" to value))
            }
        }
    }

    override fun stopObserving() {
        keys.clear()
    }
}
