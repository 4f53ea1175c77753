/*
 * Turns the contact store's friend list, black list, friend-application list and unread
 * application count into bridge events, each tagged with a listener key whose name matches the
 * field. dispatchCurrentState sends one snapshot of the field a key names. startObserving launches
 * one collector per flow in the inherited observerScope, which re-sends every new value under a
 * copy of the template key.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.contact.ContactStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.launch

class ContactDispatcher(
    private val store: ContactStore,
    private val listenerKeyTemplate: HybridListenerKey,
    onEvent: (functionName: String, jsonDataDict: String) -> Unit
) : Dispatcher(onEvent) {

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = store.state
        // A key name outside these four matches no branch, so no event is sent for it.
        when (key.name) {
            "friendList" ->
                dispatchEvent(key, mapOf("friendList" to state.friendList.value))
            "blackList" ->
                dispatchEvent(key, mapOf("blackList" to state.blackList.value))
            "friendApplicationUnreadCount" ->
                dispatchEvent(key, mapOf("friendApplicationUnreadCount" to state.friendApplicationUnreadCount.value))
            "friendApplicationList" ->
                dispatchEvent(key, mapOf("friendApplicationList" to state.friendApplicationList.value))
        }
    }

    override fun startObserving() {
        val state = store.state
        observerScope.launch {
            // Each collect suspends while its flow is live, so every flow gets its own launch; in
            // one coroutine, the later collectors would never start.
            state.friendList.collect { list ->
                dispatchEvent(listenerKeyTemplate.copy(name = "friendList"), mapOf("friendList" to list))
            }
        }
        observerScope.launch {
            state.blackList.collect { list ->
                dispatchEvent(listenerKeyTemplate.copy(name = "blackList"), mapOf("blackList" to list))
            }
        }
        observerScope.launch {
            state.friendApplicationList.collect { list ->
                dispatchEvent(listenerKeyTemplate.copy(name = "friendApplicationList"), mapOf("friendApplicationList" to list))
            }
        }
        observerScope.launch {
            state.friendApplicationUnreadCount.collect { count ->
                dispatchEvent(listenerKeyTemplate.copy(name = "friendApplicationUnreadCount"), mapOf("friendApplicationUnreadCount" to count))
            }
        }
    }

    override fun stopObserving() {
        keys.clear()
    }
}
