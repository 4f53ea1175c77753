/*
 * Turns named hybrid requests into calls on a ConversationGroupStore. callAPI matches request.api
 * against six names and forwards to a private handler. Each handler reads its arguments from
 * request.params, replaces missing or wrongly typed values with defaults, and gives the store a
 * completion handler built from the request and callback. The store's outcome reaches the caller
 * only through that callback, as a String. An unrecognised name gets a failure with code 6017
 * straight away. The class keeps no state between calls.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationGroupStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson

/**
 * Conversation group API: single [callAPI] dispatches by [HybridRequest.api] (`loadGroups`, `createGroup`, …).
 */
class ConversationGroupAPI {

    /**
     * Accepts either an already decoded list or a JSON array string. Non-string elements are
     * dropped, so ["a", 3, "b"] gives [a, b]. A string that does not parse as a JSON string array,
     * a null, or any other type gives an empty list rather than an error.
     */
    private fun parseStringList(raw: Any?): List<String> {
        return when (raw) {
            is List<*> -> raw.filterIsInstance<String>()
            is String -> runCatching { sharedGson.fromJson(raw, Array<String>::class.java) }.getOrNull()?.toList().orEmpty()
            else -> emptyList()
        }
    }

    private fun loadGroups(
        store: ConversationGroupStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        store.loadGroups(chatCompletionHandler(request, callback))
    }

    private fun createGroup(
        store: ConversationGroupStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        // A missing or non-string groupName becomes an empty string and is passed to the store
        // without further checks.
        val name = request.params?.get("groupName") as? String ?: ""
        val ids = parseStringList(request.params?.get("conversationIDList"))
        store.createGroup(name, ids, chatCompletionHandler(request, callback))
    }

    private fun renameGroup(
        store: ConversationGroupStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        // Both names fall back to an empty string independently, so a request carrying only
        // newName still reaches the store with oldName "".
        val oldName = request.params?.get("oldName") as? String ?: ""
        val newName = request.params?.get("newName") as? String ?: ""
        store.renameGroup(oldName, newName, chatCompletionHandler(request, callback))
    }

    private fun deleteGroup(
        store: ConversationGroupStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val name = request.params?.get("groupName") as? String ?: ""
        store.deleteGroup(name, chatCompletionHandler(request, callback))
    }

    private fun addConversationsToGroup(
        store: ConversationGroupStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val name = request.params?.get("groupName") as? String ?: ""
        // If the ID list is absent or unparsable, the store receives an empty list and the group
        // name alone.
        val ids = parseStringList(request.params?.get("conversationIDList"))
        store.addConversationsToGroup(name, ids, chatCompletionHandler(request, callback))
    }

    private fun deleteConversationsFromGroup(
        store: ConversationGroupStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val name = request.params?.get("groupName") as? String ?: ""
        val ids = parseStringList(request.params?.get("conversationIDList"))
        store.deleteConversationsFromGroup(name, ids, chatCompletionHandler(request, callback))
    }

    fun callAPI(
        store: ConversationGroupStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        // Names are matched exactly and case-sensitively. Any other value, including null, takes
        // the failure branch, so the callback is invoked exactly once on every path.
        when (request.api) {
            "loadGroups" -> loadGroups(store, request, callback)
            "createGroup" -> createGroup(store, request, callback)
            "renameGroup" -> renameGroup(store, request, callback)
            "deleteGroup" -> deleteGroup(store, request, callback)
            "addConversationsToGroup" -> addConversationsToGroup(store, request, callback)
            "deleteConversationsFromGroup" -> deleteConversationsFromGroup(store, request, callback)
            else -> callback(
                chatFailure(
                    request,
                    6017,
                    "Unknown api: ${request.api} in ConversationGroup",
                ),
            )
        }
    }
}
