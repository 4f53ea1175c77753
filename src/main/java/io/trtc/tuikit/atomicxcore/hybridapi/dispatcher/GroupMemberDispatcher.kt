/*
 * Relays a GroupMemberStore's member list and "has more members" flag to the hybrid side as
 * events. dispatchCurrentState sends one snapshot for a requested key name. startObserving pushes
 * every later value of both flows, using a copy of listenerKeyTemplate with only the name
 * replaced.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.group.GroupMemberStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.launch

class GroupMemberDispatcher(
    private val store: GroupMemberStore,
    internal val listenerKeyTemplate: HybridListenerKey,
    onEvent: (String, String) -> Unit
) : Dispatcher(onEvent) {

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = store.state
        // Any key name other than these two sends nothing.
        when (key.name) {
            "memberList" -> dispatchEvent(key, mapOf("memberList" to state.memberList.value))
            "hasMoreMembers" -> dispatchEvent(key, mapOf("hasMoreMembers" to state.hasMoreMembers.value))
        }
    }

    override fun startObserving() {
        val state = store.state

        // Each flow is collected in its own coroutine because collect suspends for as long as the
        // flow runs, so one coroutine would never reach the second flow.
        observerScope.launch {
            state.memberList.collect {
                dispatchEvent(
                    listenerKeyTemplate.copy(name = "memberList"),
                    mapOf("memberList" to it)
                )
            }
        }
        observerScope.launch {
            state.hasMoreMembers.collect {
                dispatchEvent(
                    listenerKeyTemplate.copy(name = "hasMoreMembers"),
                    mapOf("hasMoreMembers" to it)
                )
            }
        }
    }

    override fun stopObserving() {
        keys.clear()
    }
}
