/*
 * Forwards group state and group events from a GroupStore to a hybrid bridge as string-keyed maps.
 * startObserving starts one coroutine per source in observerScope, and each emission goes to
 * dispatchEvent under a copy of listenerKeyTemplate whose name is set to that source's name.
 * dispatchCurrentState sends a snapshot of one state value on demand, while group events are only
 * forwarded as they arrive.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.group.GroupEvent
import io.trtc.tuikit.atomicxcore.api.group.GroupStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.launch

class GroupDispatcher(
    private val store: GroupStore,
    private val listenerKeyTemplate: HybridListenerKey,
    onEvent: (String, String) -> Unit
) : Dispatcher(onEvent) {

    /**
     * Event name plus its fields, sent as the "eventType" and "data" entries of a groupEvent
     * dispatch.
     */
    data class GroupEventPayload(val eventType: String, val data: Map<String, Any?>)

    /**
     * As a when expression with no else branch, it must cover every GroupEvent subtype, so a new
     * subtype needs its own branch here; each map's keys mirror the event's property names.
     */
    private fun toGroupEventPayload(event: GroupEvent): GroupEventPayload = when (event) {
        is GroupEvent.OnGroupDismissed -> GroupEventPayload(
            "OnGroupDismissed", mapOf("groupID" to event.groupID, "opUser" to event.opUser)
        )
        is GroupEvent.OnKickedFromGroup -> GroupEventPayload(
            "OnKickedFromGroup", mapOf("groupID" to event.groupID, "opUser" to event.opUser)
        )
        is GroupEvent.OnQuitFromGroup -> GroupEventPayload(
            "OnQuitFromGroup", mapOf("groupID" to event.groupID)
        )
        is GroupEvent.OnReceiveJoinApplication -> GroupEventPayload(
            "OnReceiveJoinApplication",
            mapOf("groupID" to event.groupID, "member" to event.member, "opReason" to event.opReason)
        )
        is GroupEvent.OnApplicationProcessed -> GroupEventPayload(
            "OnApplicationProcessed",
            mapOf("groupID" to event.groupID, "opUser" to event.opUser,
                  "opResult" to event.opResult, "opReason" to event.opReason)
        )
    }

    override fun startObserving() {
        val state = store.state

        // collect suspends until its flow ends, so each source gets its own coroutine and all four
        // are collected at once.
        observerScope.launch {
            state.joinedGroupList.collect { list ->
                dispatchEvent(listenerKeyTemplate.copy(name = "joinedGroupList"),
                              mapOf("joinedGroupList" to list))
            }
        }

        observerScope.launch {
            state.applicationList.collect { list ->
                dispatchEvent(listenerKeyTemplate.copy(name = "applicationList"),
                              mapOf("applicationList" to list))
            }
        }

        observerScope.launch {
            state.unreadApplicationCount.collect { count ->
                dispatchEvent(listenerKeyTemplate.copy(name = "unreadApplicationCount"),
                              mapOf("unreadApplicationCount" to count))
            }
        }

        observerScope.launch {
            store.groupEventFlow.collect { event ->
                val ev = toGroupEventPayload(event)
                dispatchEvent(
                    listenerKeyTemplate.copy(name = "groupEvent"),
                    mapOf("eventType" to ev.eventType, "data" to ev.data)
                )
            }
        }
    }

    override fun stopObserving() { keys.clear() }

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = store.state
        // Only the three state names match; any other name, "groupEvent" included, dispatches
        // nothing. For example, a key named "applicationList" receives mapOf("applicationList" to
        // the list's current value), sent under the caller's key rather than a template copy.
        when (key.name) {
            "joinedGroupList" -> dispatchEvent(key, mapOf("joinedGroupList" to state.joinedGroupList.value))
            "applicationList" -> dispatchEvent(key, mapOf("applicationList" to state.applicationList.value))
            "unreadApplicationCount" -> dispatchEvent(key, mapOf("unreadApplicationCount" to state.unreadApplicationCount.value))
        }
    }
}
