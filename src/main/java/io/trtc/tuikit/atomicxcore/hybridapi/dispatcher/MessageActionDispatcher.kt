package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.launch

class MessageActionDispatcher(
    private val store: MessageActionStore,
    private val listenerKeyTemplate: HybridListenerKey,
    onEvent: (String, String) -> Unit
) : Dispatcher(onEvent) {

    /**
     * Sends the current value of one field. A name not in this list sends nothing, and the payload
     * key always equals the listener name.
     */
    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = store.state
        when (key.name) {
            "readMemberList" -> dispatchEvent(key, mapOf("readMemberList" to state.readMemberList.value))
            "hasMoreReadMembers" -> dispatchEvent(key, mapOf("hasMoreReadMembers" to state.hasMoreReadMembers.value))
            "unreadMemberList" -> dispatchEvent(key, mapOf("unreadMemberList" to state.unreadMemberList.value))
            "hasMoreUnreadMembers" -> dispatchEvent(key, mapOf("hasMoreUnreadMembers" to state.hasMoreUnreadMembers.value))
            "reactionUserList" -> dispatchEvent(key, mapOf("reactionUserList" to state.reactionUserList.value))
            "hasMoreReactionUsers" -> dispatchEvent(key, mapOf("hasMoreReactionUsers" to state.hasMoreReactionUsers.value))
        }
    }

    /**
     * Each field gets its own collector, so updates for different fields reach listeners
     * independently and in no fixed order relative to each other.
     */
    override fun startObserving() {
        val state = store.state
        observerScope.launch { state.readMemberList.collect {
            // The event key is the template with only its name replaced, so every event keeps the
            // template's other fields.
            dispatchEvent(listenerKeyTemplate.copy(name = "readMemberList"), mapOf("readMemberList" to it))
        }}
        observerScope.launch { state.hasMoreReadMembers.collect {
            dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreReadMembers"), mapOf("hasMoreReadMembers" to it))
        }}
        observerScope.launch { state.unreadMemberList.collect {
            dispatchEvent(listenerKeyTemplate.copy(name = "unreadMemberList"), mapOf("unreadMemberList" to it))
        }}
        observerScope.launch { state.hasMoreUnreadMembers.collect {
            dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreUnreadMembers"), mapOf("hasMoreUnreadMembers" to it))
        }}
        observerScope.launch { state.reactionUserList.collect {
            dispatchEvent(listenerKeyTemplate.copy(name = "reactionUserList"), mapOf("reactionUserList" to it))
        }}
        observerScope.launch { state.hasMoreReactionUsers.collect {
            dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreReactionUsers"), mapOf("hasMoreReactionUsers" to it))
        }}
    }

    override fun stopObserving() {
        keys.clear()
    }
}
