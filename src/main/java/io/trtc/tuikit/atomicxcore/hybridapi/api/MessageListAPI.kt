/*
 * Routes bridge requests for message-list operations to a MessageListStore, turning loosely typed
 * request params into store types first. callAPI picks a handler by request.api. Each handler
 * reads its fields from req.params, decodes them with Gson and passes the store a completion
 * handler built from the request and callback. Before deleting, forwarding or sending read
 * receipts, message lists get rawMessage filled in from the store's current messageList. Parse
 * failures become null or an empty list instead of throwing, so malformed input reaches the store
 * as defaults or empty lists.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import io.trtc.tuikit.atomicxcore.api.message.ForwardMessageOption
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson

class MessageListAPI {
    /**
     * 对参数中解码出的 [MessageInfo]，若缺少 `rawMessage`，则按 msgID 从 store 当前消息列表里补回。
     */
    private fun fillRawMessages(list: List<MessageInfo>, store: MessageListStore): List<MessageInfo> {
        // Indexed by msgID; if several stored messages share an ID, associateBy keeps the last
        // one.
        val stored = store.state.messageList.value.associateBy { it.msgID }
        return list.map { parsed ->
            if (parsed.rawMessage != null) parsed else {
                val full = stored[parsed.msgID]
                val raw = full?.rawMessage
                if (raw != null) parsed.copy(rawMessage = raw) else parsed
            }
        }
    }

    private fun sendMessageReadReceipts(
        store: MessageListStore,
        req: HybridRequest,
        callback: (String) -> Unit
    ) {
        // An absent or unparseable messageList yields an empty list, which is still handed to the
        // store.
        val list = parseMessageInfoList(req.params?.get("messageList"))
        val filled = fillRawMessages(list, store)
        store.sendMessageReadReceipts(filled, chatCompletionHandler(req, callback))
    }

    private fun deleteMessages(
        store: MessageListStore,
        req: HybridRequest,
        callback: (String) -> Unit
    ) {
        val list = parseMessageInfoList(req.params?.get("messageList"))
        val filled = fillRawMessages(list, store)
        store.deleteMessages(filled, chatCompletionHandler(req, callback))
    }

    private fun loadMessages(store: MessageListStore, req: HybridRequest, callback: (String) -> Unit) {
        // A missing or malformed option parses to null and is passed to the store as null.
        val option = parseMessageLoadOption(req.params?.get("option"))
        store.loadMessages(option, chatCompletionHandler(req, callback))
    }

    private fun forwardMessages(store: MessageListStore, req: HybridRequest, callback: (String) -> Unit) {
        val list = parseMessageInfoList(req.params?.get("messageList"))
        val filled = fillRawMessages(list, store)
        // The option is read from the option key first, then from forwardOption, and falls back to
        // a default ForwardMessageOption when neither parses.
        val option = parseForwardMessageOption(req.params?.get("option"))
            ?: parseForwardMessageOption(req.params?.get("forwardOption"))
            ?: ForwardMessageOption()
        // A non-String conversationID becomes empty through the safe cast and is rejected below,
        // before the store is called.
        val targetConversationID = (req.params?.get("conversationID") as? String).orEmpty()
        if (targetConversationID.isEmpty()) {
            callback(req.chatFailure(6017, "conversationID is empty"))
            return
        }
        store.forwardMessages(filled, option, targetConversationID, chatCompletionHandler(req, callback))
    }

    /**
     * Map params are serialised back to JSON so Gson can bind them to the class; any exception
     * becomes null, and the same pattern is used for MessageInfo and MessageLoadOption.
     */
    private fun parseForwardMessageOption(o: Any?): ForwardMessageOption? = when (o) {
        is Map<*, *> -> try { sharedGson.fromJson(sharedGson.toJson(o), ForwardMessageOption::class.java) } catch (_: Exception) { null }
        is String -> try { sharedGson.fromJson(o, ForwardMessageOption::class.java) } catch (_: Exception) { null }
        else -> null
    }

    private fun parseMessageInfo(o: Any?): MessageInfo? = when (o) {
        is Map<*, *> -> try { sharedGson.fromJson(sharedGson.toJson(o), MessageInfo::class.java) } catch (_: Exception) { null }
        is String -> try { sharedGson.fromJson(o, MessageInfo::class.java) } catch (_: Exception) { null }
        else -> null
    }

    /**
     * A List is decoded element by element and drops only the entries that fail, so a list of
     * three maps with one bad entry yields two messages; a JSON-array string is decoded in one go
     * and becomes empty if it fails.
     */
    private fun parseMessageInfoList(o: Any?): List<MessageInfo> = when (o) {
        is List<*> -> o.mapNotNull { parseMessageInfo(it) }
        is String -> try { sharedGson.fromJson(o, Array<MessageInfo>::class.java)?.toList() ?: emptyList() } catch (_: Exception) { emptyList() }
        else -> emptyList()
    }

    private fun parseMessageLoadOption(o: Any?): MessageLoadOption? = when (o) {
        is Map<*, *> -> try { sharedGson.fromJson(sharedGson.toJson(o), MessageLoadOption::class.java) } catch (_: Exception) { null }
        is String -> try { sharedGson.fromJson(o, MessageLoadOption::class.java) } catch (_: Exception) { null }
        else -> null
    }

    fun callAPI(store: MessageListStore, request: HybridRequest, callback: (String) -> Unit) {
        // loadNewerMessages and loadOlderMessages read no params; an unknown api name is reported
        // through the callback with code 6017 instead of throwing.
        when (request.api) {
            "loadMessages" -> loadMessages(store, request, callback)
            "loadNewerMessages" -> store.loadNewerMessages(chatCompletionHandler(request, callback))
            "loadOlderMessages" -> store.loadOlderMessages(chatCompletionHandler(request, callback))
            "forwardMessages" -> forwardMessages(store, request, callback)
            "deleteMessages" -> deleteMessages(store, request, callback)
            "sendMessageReadReceipts" -> sendMessageReadReceipts(store, request, callback)
            else -> callback(request.chatFailure(6017, "Unknown api: ${request.api} in MessageList"))
        }
    }
}
