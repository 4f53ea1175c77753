/*
 * Turns hybrid message-action requests into calls on a MessageActionStore passed in by the caller.
 * callAPI picks a handler by request.api, and each handler reads its params with fallback defaults
 * and calls one store method. The store's result comes back through chatCompletionHandler, or
 * through chatSuccess and chatFailure where the success result needs its own handler. The parse
 * helpers accept either already-decoded JSON values (lists, maps, numbers) or JSON text, and
 * convert them with the shared Gson instance.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import io.trtc.tuikit.atomicxcore.api.message.MediaQuality
import io.trtc.tuikit.atomicxcore.api.message.MergedMessageListCompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageExtension
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatSuccess
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson

class MessageActionAPI {

    private fun translateText(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val sourceTextList = parseStringList(params?.get("sourceTextList"))
        // sourceLanguage stays nullable and is passed as is, while a missing targetLanguage
        // becomes an empty string.
        val sourceLanguage = params?.get("sourceLanguage") as? String
        val targetLanguage = params?.get("targetLanguage") as? String
        store.translateText(sourceTextList, sourceLanguage, targetLanguage ?: "", chatCompletionHandler(request, callback))
    }

    private fun setExtensions(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        // A missing extensions param gives an empty list rather than null, so the store is called
        // either way.
        val extensions = parseMessageExtensionList(params?.get("extensions"))
        store.setExtensions(extensions, chatCompletionHandler(request, callback))
    }

    private fun deleteExtensions(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        // Uses the OrNull parser so an absent keys param reaches the store as null, kept apart
        // from an empty list.
        val keys = parseStringListOrNull(params?.get("keys"))
        store.deleteExtensions(keys, chatCompletionHandler(request, callback))
    }

    private fun addReaction(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val reactionID = params?.get("reactionID") as? String
        // A missing reactionID is sent as an empty string, and no check stops the call.
        store.addReaction(reactionID ?: "", chatCompletionHandler(request, callback))
    }

    private fun removeReaction(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val reactionID = params?.get("reactionID") as? String
        store.removeReaction(reactionID ?: "", chatCompletionHandler(request, callback))
    }

    private fun pin(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        // A missing or non-Boolean isPinned, such as the string "true", counts as false.
        val isPinned = params?.get("isPinned") as? Boolean ?: false
        store.pin(isPinned, chatCompletionHandler(request, callback))
    }

    private fun delete(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        store.delete(chatCompletionHandler(request, callback))
    }

    private fun convertVoiceToText(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val language = params?.get("language") as? String
        store.convertVoiceToText(language ?: "", chatCompletionHandler(request, callback))
    }

    private fun revoke(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        store.revoke(chatCompletionHandler(request, callback))
    }

    private fun loadMoreReactionUsers(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        store.loadMoreReactionUsers(chatCompletionHandler(request, callback))
    }

    private fun loadReactionUsers(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val reactionID = params?.get("reactionID") as? String ?: ""
        // A missing count becomes 0 and a fractional one is truncated, e.g. 20.7 gives 20.
        val count = (params?.get("count") as? Number)?.toInt() ?: 0
        store.loadReactionUsers(reactionID, count, chatCompletionHandler(request, callback))
    }

    private fun loadMoreMembers(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val isRead = params?.get("isRead") as? Boolean ?: false
        // The store receives the negation of isRead: isRead true sends false, and a missing flag
        // sends true.
        store.loadMoreMembers(!isRead, chatCompletionHandler(request, callback))
    }

    private fun loadReadMembers(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val count = (params?.get("count") as? Number)?.toInt() ?: 0
        store.loadReadMembers(count, chatCompletionHandler(request, callback))
    }

    private fun loadUnreadMembers(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        val count = (params?.get("count") as? Number)?.toInt() ?: 0
        store.loadUnreadMembers(count, chatCompletionHandler(request, callback))
    }

    private fun downloadMergedMessageList(
        store: MessageActionStore,
        request: HybridRequest,
        callback: (String) -> Unit,
    ) {
        // Builds its own handler because success carries a message list, which is returned under
        // the key messageList.
        store.downloadMergedMessageList(object : MergedMessageListCompletionHandler {
            override fun onFailure(code: Int, desc: String) {
                callback(chatFailure(request, code, desc))
            }

            override fun onSuccess(messageList: List<MessageInfo>) {
                callback(chatSuccess(request, mapOf("messageList" to messageList)))
            }
        })
    }

    private fun downloadMedia(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        // quality parses to null when it matches no MediaQuality entry, and that null is passed to
        // the store unchanged.
        val mediaQuality = parseMediaQuality(params?.get("quality"))
        store.downloadMedia(mediaQuality, chatCompletionHandler(request, callback))
    }

    /**
     * Accepts a decoded list and keeps only its String elements, e.g. ["a", 1, "b"] gives ["a",
     * "b"]. It also accepts JSON array text, which Gson parses. Anything else, including null,
     * gives an empty list, while malformed JSON text makes Gson throw rather than return empty.
     */
    private fun parseStringList(obj: Any?): List<String> {
        return when (obj) {
            is List<*> -> obj.filterIsInstance<String>()
            is String -> sharedGson.fromJson(obj, Array<String>::class.java)?.toList() ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * Keeps null distinct from an empty list; any non-null input goes through parseStringList.
     */
    private fun parseStringListOrNull(obj: Any?): List<String>? {
        return when (obj) {
            null -> null
            else -> parseStringList(obj)
        }
    }

    /**
     * A map is serialised back to JSON and read as a MessageExtension, so field binding works the
     * same as for JSON text; any other type gives null.
     */
    private fun parseMessageExtension(obj: Any?): MessageExtension? {
        return when (obj) {
            is Map<*, *> -> {
                val json = sharedGson.toJson(obj)
                sharedGson.fromJson(json, MessageExtension::class.java)
            }
            is String -> sharedGson.fromJson(obj, MessageExtension::class.java)
            else -> null
        }
    }

    /**
     * List elements that are neither maps nor strings are dropped by mapNotNull, so [map, 5]
     * yields one extension.
     */
    private fun parseMessageExtensionList(obj: Any?): List<MessageExtension> {
        return when (obj) {
            is List<*> -> obj.mapNotNull { parseMessageExtension(it) }
            is String -> sharedGson.fromJson(obj, Array<MessageExtension>::class.java)?.toList() ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * Numbers match on an entry's value. Strings first match an entry name ignoring case, then
     * fall back to a numeric value, so "2" or 2.0 both select the entry whose value is 2, if any.
     * Unmatched input gives null.
     */
    private fun parseMediaQuality(obj: Any?): MediaQuality? {
        return when (obj) {
            is Number -> MediaQuality.entries.firstOrNull { it.value == obj.toInt() }
            is String -> {
                MediaQuality.entries.firstOrNull { it.name.equals(obj, ignoreCase = true) }
                    ?: obj.toIntOrNull()?.let { v ->
                        MediaQuality.entries.firstOrNull { it.value == v }
                    }
            }
            else -> null
        }
    }

    /**
     * Entry point for this class. Each api name maps to one handler, and an unknown name answers
     * with a chatFailure carrying code 6017 and the api name instead of throwing.
     */
    fun callAPI(store: MessageActionStore, request: HybridRequest, callback: (String) -> Unit) {
        when (request.api) {
            "translateText" -> translateText(store, request, callback)
            "setExtensions" -> setExtensions(store, request, callback)
            "deleteExtensions" -> deleteExtensions(store, request, callback)
            "addReaction" -> addReaction(store, request, callback)
            "removeReaction" -> removeReaction(store, request, callback)
            "pin" -> pin(store, request, callback)
            "delete" -> delete(store, request, callback)
            "convertVoiceToText" -> convertVoiceToText(store, request, callback)
            "revoke" -> revoke(store, request, callback)
            "loadMoreReactionUsers" -> loadMoreReactionUsers(store, request, callback)
            "loadReactionUsers" -> loadReactionUsers(store, request, callback)
            "loadMoreMembers" -> loadMoreMembers(store, request, callback)
            "loadReadMembers" -> loadReadMembers(store, request, callback)
            "loadUnreadMembers" -> loadUnreadMembers(store, request, callback)
            "downloadMergedMessageList" -> downloadMergedMessageList(store, request, callback)
            "downloadMedia" -> downloadMedia(store, request, callback)
            else -> callback(
                chatFailure(
                    request,
                    6017,
                    "Unknown api: ${request.api} in MessageAction"
                )
            )
        }
    }
}
