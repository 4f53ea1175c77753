/*
 * Turns named hybrid requests into calls on a ConversationListStore. callAPI dispatches ten names
 * to private handlers, which read request.params and convert loosely typed values into store types
 * through the parse helpers. Those values may be numbers, numeric strings, names, JSON strings or
 * nested maps, and defaults replace anything missing or unrecognised. Results return through the
 * callback, most of them via chatCompletionHandler. getConversationInfo builds its own success
 * payload instead, carrying the info under "conversationInfo". Unknown names are answered with
 * failure code 6017.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import com.google.gson.reflect.TypeToken

import io.trtc.tuikit.atomicxcore.api.conversation.ConversationInfo
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationLoadOption
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationMarkType
import io.trtc.tuikit.atomicxcore.api.conversation.GetConversationInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.conversation.ReceiveMessageOption
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatSuccess
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson

/**
 * Conversation list API: single [callAPI] dispatches by [HybridRequest.api] (`loadConversations`, `pinConversation`, …).
 */
class ConversationListAPI {

    /**
     * Works the same way as in the group API: a decoded list keeps only its String elements, a
     * JSON array string is parsed, and anything else or a parse failure gives an empty list.
     */
    private fun parseStringList(raw: Any?): List<String> {
        return when (raw) {
            is List<*> -> raw.filterIsInstance<String>()
            is String -> runCatching { sharedGson.fromJson(raw, Array<String>::class.java) }.getOrNull()?.toList().orEmpty()
            else -> emptyList()
        }
    }

    /**
     * Map keys are converted with toString, so a key 1 becomes "1". If two keys stringify alike,
     * associate keeps the later entry. A JSON object string is parsed with Gson. Malformed JSON or
     * any other type gives null.
     */
    private fun parseMap(raw: Any?): Map<String, Any?>? {
        return when (raw) {
            is Map<*, *> -> raw.entries.associate { it.key.toString() to it.value }
            is String -> runCatching {
                sharedGson.fromJson<Map<String, Any?>>(
                    raw,
                    object : TypeToken<Map<String, Any>>() {}.type,
                )
            }.getOrNull()
            else -> null
        }
    }

    /**
     * Accepts a number, a numeric string, one of four names in any letter case, or a map carrying
     * rawValue. For example, 8, "8" and {rawValue: 8} all give ConversationMarkType(8), and "STAR"
     * gives star. Anything else gives null, so callers choose the default.
     */
    private fun parseConversationMarkType(raw: Any?): ConversationMarkType? {
        return when (raw) {
            is Number -> ConversationMarkType(raw.toLong())
            is String -> {
                // The non-local return leaves the function as soon as the string is numeric, so a
                // value such as "8" never reaches name matching.
                raw.toLongOrNull()?.let { return ConversationMarkType(it) }
                when (raw.lowercase()) {
                    "unread" -> ConversationMarkType.unread
                    "fold" -> ConversationMarkType.fold
                    "hide" -> ConversationMarkType.hide
                    "star" -> ConversationMarkType.star
                    else -> null
                }
            }
            is Map<*, *> -> {
                // The cast is unchecked, but only the "rawValue" lookup follows, and that works
                // whatever the actual key types are.
                @Suppress("UNCHECKED_CAST")
                val m = raw as Map<String, Any?>
                when (val v = m["rawValue"]) {
                    is Number -> ConversationMarkType(v.toLong())
                    is String -> v.toLongOrNull()?.let { ConversationMarkType(it) }
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * Returns null when the option cannot be read as a map, so the store then receives no option
     * at all.
     */
    private fun parseConversationLoadOption(raw: Any?): ConversationLoadOption? {
        val m = parseMap(raw) ?: return null
        // count defaults to 100 when it is missing, non-numeric, or an unparsable string. A
        // fractional number is truncated, so 20.7 becomes 20.
        val count = when (val c = m["count"]) {
            is Number -> c.toInt()
            is String -> c.toIntOrNull() ?: 100
            else -> 100
        }
        // markType stays null when it is absent or unrecognised; no default is applied here.
        val markType = parseConversationMarkType(m["markType"])
        return ConversationLoadOption(count, markType)
    }

    /**
     * A string is tried in this order: as an integer, then as an enum constant name ignoring case
     * (so "not_notify" matches NOT_NOTIFY), then as one of the exact camelCase names. If none
     * match, it falls back to RECEIVE, which is also the result for null or any other type.
     */
    private fun parseReceiveMessageOption(raw: Any?): ReceiveMessageOption {
        val value = when (raw) {
            is Number -> raw.toInt()
            is String ->
                raw.toIntOrNull()
                    ?: ReceiveMessageOption.entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }?.value
                    ?: when (raw) {
                        "receive" -> ReceiveMessageOption.RECEIVE.value
                        "notReceive" -> ReceiveMessageOption.NOT_RECEIVE.value
                        "notNotify" -> ReceiveMessageOption.NOT_NOTIFY.value
                        "notReceiveExceptMention" -> ReceiveMessageOption.NOT_RECEIVE_EXCEPT_MENTION.value
                        "notNotifyExceptMention" -> ReceiveMessageOption.NOT_NOTIFY_EXCEPT_MENTION.value
                        else -> null
                    }
                    ?: ReceiveMessageOption.RECEIVE.value
            else -> ReceiveMessageOption.RECEIVE.value
        }
        // The integer is always turned back into an option through ReceiveMessageOption.parse,
        // including values that came straight from a number.
        return ReceiveMessageOption.parse(value)
    }

    private fun loadConversations(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        // The option comes from params["option"] as a map or JSON string and is null if absent or
        // unreadable.
        store.loadConversations(parseConversationLoadOption(request.params?.get("option")), chatCompletionHandler(request, callback))
    }

    private fun loadMoreConversations(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        store.loadMoreConversations(chatCompletionHandler(request, callback))
    }

    private fun markConversation(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val ids = parseStringList(request.params?.get("conversationIDList"))
        // An absent or unrecognised markType falls back to unread.
        val markType = parseConversationMarkType(request.params?.get("markType")) ?: ConversationMarkType.unread
        // Only a real Boolean counts, so a string "true" leaves enable false.
        val enable = request.params?.get("enable") as? Boolean ?: false
        store.markConversation(ids, markType, enable, chatCompletionHandler(request, callback))
    }

    private fun pinConversation(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val conversationID = request.params?.get("conversationID") as? String ?: ""
        // As with enable, only an actual Boolean true pins the conversation; anything else unpins
        // it.
        val pin = request.params?.get("pin") as? Boolean ?: false
        store.pinConversation(conversationID, pin, chatCompletionHandler(request, callback))
    }

    private fun setReceiveMessageOpt(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val conversationID = request.params?.get("conversationID") as? String ?: ""
        val opt = parseReceiveMessageOption(request.params?.get("opt"))
        store.setReceiveMessageOpt(conversationID, opt, chatCompletionHandler(request, callback))
    }

    private fun setConversationDraft(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val conversationID = request.params?.get("conversationID") as? String ?: ""
        // Unlike the IDs, the draft is kept nullable: a missing or non-string value is passed on
        // as null rather than as "".
        val draft = request.params?.get("draft") as? String
        store.setConversationDraft(conversationID, draft, chatCompletionHandler(request, callback))
    }

    private fun getConversationInfo(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val conversationID = request.params?.get("conversationID") as? String ?: ""
        // A dedicated handler is used instead of chatCompletionHandler so that the returned
        // ConversationInfo can be placed into the success payload under the key
        // "conversationInfo".
        store.getConversationInfo(
            conversationID,
            object : GetConversationInfoCompletionHandler {
                override fun onSuccess(conversationInfo: ConversationInfo) {
                    callback(chatSuccess(request, mapOf("conversationInfo" to conversationInfo)))
                }

                // The store's code and description are forwarded unchanged in the failure result.
                override fun onFailure(code: Int, desc: String) {
                    callback(chatFailure(request, code, desc))
                }
            },
        )
    }

    private fun clearConversationMessages(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val conversationID = request.params?.get("conversationID") as? String ?: ""
        store.clearConversationMessages(conversationID, chatCompletionHandler(request, callback))
    }

    private fun clearConversationUnreadCount(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        val conversationID = request.params?.get("conversationID") as? String ?: ""
        store.clearConversationUnreadCount(conversationID, chatCompletionHandler(request, callback))
    }

    private fun deleteConversation(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        // An empty ID from a missing parameter is passed to the store as is; any rejection comes
        // back through the completion handler.
        val conversationID = request.params?.get("conversationID") as? String ?: ""
        store.deleteConversation(conversationID, chatCompletionHandler(request, callback))
    }

    fun callAPI(
        store: ConversationListStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        // Names are matched exactly and case-sensitively. Any other name gets error 6017 with a
        // message naming ConversationList, so the callback fires once on every path.
        when (request.api) {
            "loadConversations" -> loadConversations(store, request, callback)
            "loadMoreConversations" -> loadMoreConversations(store, request, callback)
            "markConversation" -> markConversation(store, request, callback)
            "pinConversation" -> pinConversation(store, request, callback)
            "setReceiveMessageOpt" -> setReceiveMessageOpt(store, request, callback)
            "setConversationDraft" -> setConversationDraft(store, request, callback)
            "getConversationInfo" -> getConversationInfo(store, request, callback)
            "clearConversationMessages" -> clearConversationMessages(store, request, callback)
            "clearConversationUnreadCount" -> clearConversationUnreadCount(store, request, callback)
            "deleteConversation" -> deleteConversation(store, request, callback)
            else -> callback(
                chatFailure(
                    request,
                    6017,
                    "Unknown api: ${request.api} in ConversationList",
                ),
            )
        }
    }
}
