/*
 * Forwards the search state of a SearchStore to hybrid listeners as named events. Each of fifteen
 * state fields has one event name, and its payload is a one-entry map keyed by that same name.
 * startObserving pushes every later emission under a copy of one template key with only its name
 * replaced. dispatchCurrentState answers a single requested key with the field's present value.
 * Both methods list the same fifteen names, so a new field must be added to both to behave
 * consistently.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.search.SearchStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import kotlinx.coroutines.launch

/**
 * onEvent goes straight to the Dispatcher base; this class never calls it directly and only emits
 * through the inherited dispatchEvent.
 */
class SearchDispatcher(
    private val store: SearchStore,
    listenerKeyTemplate: HybridListenerKey,
    onEvent: (name: String, data: String) -> Unit
) : Dispatcher(onEvent) {

    override fun startObserving() {
        // The state object is read once, and each collector below keeps its own reference to the
        // flow it was started on.
        val state = store.state

        // Each field gets its own coroutine because collect suspends for as long as its flow runs,
        // so a second collect in the same coroutine would not start while the first was running.
        // For example, a new userList value is sent under the template key renamed to "userList"
        // with payload {"userList": value}.
        observerScope.launch { state.userList.collect { dispatchEvent(listenerKeyTemplate.copy(name = "userList"), mapOf("userList" to it)) } }
        observerScope.launch { state.userTotalCount.collect { dispatchEvent(listenerKeyTemplate.copy(name = "userTotalCount"), mapOf("userTotalCount" to it)) } }
        observerScope.launch { state.hasMoreUsers.collect { dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreUsers"), mapOf("hasMoreUsers" to it)) } }
        observerScope.launch { state.friendList.collect { dispatchEvent(listenerKeyTemplate.copy(name = "friendList"), mapOf("friendList" to it)) } }
        observerScope.launch { state.friendTotalCount.collect { dispatchEvent(listenerKeyTemplate.copy(name = "friendTotalCount"), mapOf("friendTotalCount" to it)) } }
        observerScope.launch { state.hasMoreFriends.collect { dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreFriends"), mapOf("hasMoreFriends" to it)) } }
        observerScope.launch { state.groupList.collect { dispatchEvent(listenerKeyTemplate.copy(name = "groupList"), mapOf("groupList" to it)) } }
        observerScope.launch { state.groupTotalCount.collect { dispatchEvent(listenerKeyTemplate.copy(name = "groupTotalCount"), mapOf("groupTotalCount" to it)) } }
        observerScope.launch { state.hasMoreGroups.collect { dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreGroups"), mapOf("hasMoreGroups" to it)) } }
        observerScope.launch { state.groupMemberList.collect { dispatchEvent(listenerKeyTemplate.copy(name = "groupMemberList"), mapOf("groupMemberList" to it)) } }
        observerScope.launch { state.groupMemberTotalCount.collect { dispatchEvent(listenerKeyTemplate.copy(name = "groupMemberTotalCount"), mapOf("groupMemberTotalCount" to it)) } }
        observerScope.launch { state.hasMoreGroupMembers.collect { dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreGroupMembers"), mapOf("hasMoreGroupMembers" to it)) } }
        observerScope.launch { state.messageResults.collect { dispatchEvent(listenerKeyTemplate.copy(name = "messageResults"), mapOf("messageResults" to it)) } }
        observerScope.launch { state.messageResultTotalCount.collect { dispatchEvent(listenerKeyTemplate.copy(name = "messageResultTotalCount"), mapOf("messageResultTotalCount" to it)) } }
        observerScope.launch { state.hasMoreMessageResults.collect { dispatchEvent(listenerKeyTemplate.copy(name = "hasMoreMessageResults"), mapOf("hasMoreMessageResults" to it)) } }
    }

    override fun stopObserving() {
        keys.clear()
    }

    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = store.state

        // The caller's key is passed back unchanged, so only its name is used to choose the field
        // and its other fields are kept. A name outside these fifteen matches no branch, and since
        // there is no else branch nothing is dispatched. Values come from .value, so each reply is
        // a snapshot of that moment, not a subscription.
        when (key.name) {
            "userList" -> dispatchEvent(key, mapOf("userList" to state.userList.value))
            "userTotalCount" -> dispatchEvent(key, mapOf("userTotalCount" to state.userTotalCount.value))
            "hasMoreUsers" -> dispatchEvent(key, mapOf("hasMoreUsers" to state.hasMoreUsers.value))
            "friendList" -> dispatchEvent(key, mapOf("friendList" to state.friendList.value))
            "friendTotalCount" -> dispatchEvent(key, mapOf("friendTotalCount" to state.friendTotalCount.value))
            "hasMoreFriends" -> dispatchEvent(key, mapOf("hasMoreFriends" to state.hasMoreFriends.value))
            "groupList" -> dispatchEvent(key, mapOf("groupList" to state.groupList.value))
            "groupTotalCount" -> dispatchEvent(key, mapOf("groupTotalCount" to state.groupTotalCount.value))
            "hasMoreGroups" -> dispatchEvent(key, mapOf("hasMoreGroups" to state.hasMoreGroups.value))
            "groupMemberList" -> dispatchEvent(key, mapOf("groupMemberList" to state.groupMemberList.value))
            "groupMemberTotalCount" -> dispatchEvent(key, mapOf("groupMemberTotalCount" to state.groupMemberTotalCount.value))
            "hasMoreGroupMembers" -> dispatchEvent(key, mapOf("hasMoreGroupMembers" to state.hasMoreGroupMembers.value))
            "messageResults" -> dispatchEvent(key, mapOf("messageResults" to state.messageResults.value))
            "messageResultTotalCount" -> dispatchEvent(key, mapOf("messageResultTotalCount" to state.messageResultTotalCount.value))
            "hasMoreMessageResults" -> dispatchEvent(key, mapOf("hasMoreMessageResults" to state.hasMoreMessageResults.value))
        }
    }

    /**
     * Constructor parameters are not in scope inside member functions, so this property keeps the
     * template for the copy calls in startObserving.
     */
    private val listenerKeyTemplate = listenerKeyTemplate
}
