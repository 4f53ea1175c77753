/*
 * Relays a MessageListStore's state to a string-keyed callback through the Dispatcher base.
 * dispatchCurrentState sends a one-time snapshot for a single named key. startObserving launches
 * coroutines in observerScope that re-send each emitted value under a copy of listenerKeyTemplate
 * whose name matches the field. Every payload is a map keyed by that same name, except message
 * events, which carry eventType and data.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.message.MessageEvent
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.launch

internal class MessageListDispatcher(
    private val store: MessageListStore,
    private val listenerKeyTemplate: HybridListenerKey,
    onEvent: (String, String) -> Unit
) : Dispatcher(onEvent) {

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = store.state
        // Unmatched names, including "messageEvent", send nothing, since events have no current
        // value to replay.
        when (key.name) {
            "pinnedMessageList" ->
                dispatchEvent(key, mapOf("pinnedMessageList" to state.pinnedMessageList.value))
            "messageList" ->
                dispatchEvent(key, mapOf("messageList" to state.messageList.value))
            "hasNewerMessages" ->
                dispatchEvent(key, mapOf("hasNewerMessages" to state.hasNewerMessages.value))
            "hasOlderMessages" ->
                dispatchEvent(key, mapOf("hasOlderMessages" to state.hasOlderMessages.value))
        }
    }

    override fun startObserving() {
        val state = store.state
        // Each flow gets its own coroutine because collect suspends for as long as the flow is
        // collected, so collecting several flows one after another in one coroutine would leave
        // the later ones unread.
        observerScope.launch {
            state.messageList.collect { messages ->
                dispatchEvent(
                    listenerKeyTemplate.copy(name = "messageList"),
                    mapOf("messageList" to messages)
                )
            }
        }
        observerScope.launch {
            state.hasOlderMessages.collect { hasOlder ->
                dispatchEvent(
                    listenerKeyTemplate.copy(name = "hasOlderMessages"),
                    mapOf("hasOlderMessages" to hasOlder)
                )
            }
        }
        observerScope.launch {
            state.hasNewerMessages.collect { hasNewer ->
                dispatchEvent(
                    listenerKeyTemplate.copy(name = "hasNewerMessages"),
                    mapOf("hasNewerMessages" to hasNewer)
                )
            }
        }
        observerScope.launch {
            state.pinnedMessageList.collect { pinnedMessages ->
                dispatchEvent(
                    listenerKeyTemplate.copy(name = "pinnedMessageList"),
                    mapOf("pinnedMessageList" to pinnedMessages)
                )
            }
        }
        // A received message is sent as {"eventType": "OnReceiveNewMessage", "data": {"message":
        // message}} under the name "messageEvent".
        observerScope.launch {
            store.messageEventFlow.collect { event ->
                val payload = event.toMessageEventPayload()
                dispatchEvent(
                    listenerKeyTemplate.copy(name = "messageEvent"),
                    mapOf("eventType" to payload.eventType, "data" to payload.data)
                )
            }
        }
    }

    /**
     * Clears the keys held by the Dispatcher base.
     */
    override fun stopObserving() {
        keys.clear()
    }

    private fun MessageEvent.toMessageEventPayload(): MessageEventPayload {
        // This when is used as a value and has no else branch, so the compiler requires it to
        // cover every MessageEvent subtype, and each new subtype needs its own branch here.
        return when (this) {
            is MessageEvent.OnReceiveNewMessage -> MessageEventPayload(
                eventType = "OnReceiveNewMessage",
                data = mapOf("message" to message)
            )
        }
    }

    data class MessageEventPayload(
        val eventType: String,
        val data: Map<String, Any>
    )
}
