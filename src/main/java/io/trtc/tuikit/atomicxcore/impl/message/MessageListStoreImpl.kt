/*
 * Keeps the message state of one conversation in sync with the IM SDK and exposes it as read-only
 * StateFlows through state. loadMessages stores the load option, resets the paging flags and
 * queries history or the pinned list. loadOlderMessages and loadNewerMessages need that stored
 * option and move its cursor to the ends of the loaded list. The dispatcher and SDK listeners
 * registered in init change the shared list through handleMessageEvent, markMessageRevoked and
 * setMessagePinned. Quotes are first matched against loaded messages, and the rest are looked up
 * in the SDK by sequence for groups or by timestamp for one-to-one chats.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.message.ForwardMessageOption
import io.trtc.tuikit.atomicxcore.api.message.MergedMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessageEvent
import io.trtc.tuikit.atomicxcore.api.message.MessageForwardType
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageListState
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption
import io.trtc.tuikit.atomicxcore.api.message.MessageQuoteInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.AdvancedMsgListenerAdapter
import io.trtc.tuikit.atomicxcore.impl.common.MessageConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Each instance is bound to one conversation ID, and its prefix, c2c_ or group_, decides whether
 * SDK queries target a user or a group.
 */
internal class MessageListStoreImpl(private val conversationID: String) : MessageListStore() {

    internal val conversationId: String get() = conversationID

    /**
     * SupervisorJob keeps one failed child coroutine, such as a single forward, from cancelling
     * its siblings or the coroutine launched in init.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    internal val messageList = MutableStateFlow<List<MessageInfo>>(listOf())
    /**
     * Both paging flags are reset to false when a history load starts, and loadInDirection refuses
     * to page in a direction whose flag is false.
     */
    internal val hasMoreOlder = MutableStateFlow(false)
    internal val hasMoreNewer = MutableStateFlow(false)
    internal val pinnedMessageList = MutableStateFlow<List<MessageInfo>>(listOf())
    /**
     * Set only by loadMessages for HISTORY lists. It is the base that loadInDirection copies, and
     * messageListType reads its list type from it.
     */
    internal var loadOption: MessageLoadOption? = null

    // Incoming messages are handled one by one in arrival order
    internal val sendChannel = Channel<MessageInfo>(capacity = Channel.UNLIMITED)

    /**
     * With no replay, collectors see only events emitted after they subscribe. When 64 events are
     * waiting for a slow collector, the oldest is dropped so the emitter never suspends.
     */
    internal val mutableMessageEventFlow = MutableSharedFlow<MessageEvent>(
        replay = 0,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val messageEventFlow = mutableMessageEventFlow.asSharedFlow()

    /**
     * Callers get read-only views of the same flows, so only this store can assign them.
     */
    override val state = MessageListState(
        messageList = messageList.asStateFlow(),
        hasOlderMessages = hasMoreOlder.asStateFlow(),
        hasNewerMessages = hasMoreNewer.asStateFlow(),
        pinnedMessageList = pinnedMessageList.asStateFlow(),
    )

    /**
     * Both listeners are built around this store so their callbacks can reach its flows and
     * helpers.
     */
    @Volatile
    private var advancedMsgListener = MessageEventListener(this)

    @Volatile
    private var imListener = ImMessageListener(this)

    /**
     * A single imListener is subscribed to every dispatcher event name below, and the adapter
     * wraps advancedMsgListener for the SDK. Outside updates therefore reach this store through
     * these two objects.
     */
    init {
        val msgListenerAdapter = AdvancedMsgListenerAdapter(advancedMsgListener)
        scope.launch(block = ProcessMessagesLambda(this))
        EventDispatcher.subscribe("onMessageSendBegin", imListener)
        EventDispatcher.subscribe("onMessageSendProgress", imListener)
        EventDispatcher.subscribe("onMessageSendSuccess", imListener)
        EventDispatcher.subscribe("onMessageSendFailed", imListener)
        EventDispatcher.subscribe("message_delete", imListener)
        EventDispatcher.subscribe("message_revoke", imListener)
        EventDispatcher.subscribe("onChatHistoryMessageCleared", imListener)
        EventDispatcher.subscribe("message_pin", imListener)
        EventDispatcher.subscribe("message_translate", imListener)
        EventDispatcher.subscribe("voice_convert_to_text", imListener)
        EventDispatcher.subscribe("message_media_download", imListener)
        EventDispatcher.subscribe("message_media_download_progress", imListener)
        EventDispatcher.subscribe("onConversationHistoryMessageCleared", imListener)
        V2TIMManager.getMessageManager()
            .addAdvancedMsgListener(msgListenerAdapter)
    }

    /**
     * Turns a load option into an SDK query. A cursor whose raw message has a non-empty msgID
     * anchors the page on that message. Otherwise the cursor's sequence and timestamp anchor it.
     */
    internal fun buildListOption(
        option: MessageLoadOption,
        messageTypeList: ArrayList<Int>,
        getType: MessageLoadDirection,
    ): V2TIMMessageListGetOption {
        val lastMsg = option.cursor?.rawMessage
        // A cursor with no raw message, or with a raw message whose msgID is null or empty, counts
        // as having no message anchor.
        val hasLastMsg = lastMsg != null && (lastMsg.msgID?.isNotEmpty() == true)
        return V2TIMMessageListGetOption().apply {
            setUserID(
                when {
                    // Exactly one of the user and group IDs is set. For "c2c_u1" the user ID is
                    // "u1" and the group ID is null. An ID with neither prefix leaves both null.
                    conversationID.startsWith("c2c_") -> conversationID.removePrefix("c2c_")
                    else -> null
                }
            )
            setGroupID(
                when {
                    conversationID.startsWith("group_") -> conversationID.removePrefix("group_")
                    else -> null
                }
            )
            setCount(option.pageCount)
            setLastMsg(if (hasLastMsg) lastMsg else null)
            // Gives -1 when the message anchor is used or no sequence exists. For example, a
            // cursor with an empty msgID and sequence 42 gives 42.
            setLastMsgSeq(option.cursor?.sequence?.takeIf { !hasLastMsg } ?: -1L)
            if (!hasLastMsg) {
                option.cursor?.timestamp?.let { setGetTimeBegin(it.toLong()) }
            }
            setMessageTypeList(messageTypeList)
            // The code depends on the direction and on whether a type filter exists. NEWER with
            // the filter [TEXT] gives 4 and NEWER without a filter gives 2. OLDER and BOTH give 3
            // or 1 in the same way.
            setGetType(
                when (getType) {
                    MessageLoadDirection.NEWER -> if (messageTypeList.isNotEmpty()) 4 else 2
                    else -> if (messageTypeList.isNotEmpty()) 3 else 1
                }
            )
        }
    }

    /**
     * Sends SDK requests for read receipts, extensions and reactions, but only for messages that
     * carry a raw SDK message. Receipts and reactions each use one batched call, while extensions
     * use one call per message. Results come back through callback objects that hold this store.
     */
    internal fun loadMessageMetadata(messages: List<MessageInfo>) {
        val receiptMessages = messages.filter { it.needReadReceipt && it.rawMessage != null }
        val extensionMessages = messages.filter { it.isExtensionEnabled && it.rawMessage != null }
        // Every message with a raw SDK message is included for reactions, whatever its flags.
        val reactionMessages = messages.filter { it.rawMessage != null }
        if (receiptMessages.isNotEmpty()) {
            val rawMessages = receiptMessages.mapNotNull { it.rawMessage }
            if (rawMessages.isNotEmpty()) {
                V2TIMManager.getMessageManager().getMessageReadReceipts(rawMessages, MessageReceiptsCallback(this))
            }
        }
        if (extensionMessages.isNotEmpty()) {
            for (info in extensionMessages) {
                val raw = info.rawMessage ?: continue
                V2TIMManager.getMessageManager().getMessageExtensions(raw, MessageExtensionsCallback(this, info))
            }
        }
        if (reactionMessages.isNotEmpty()) {
            val rawMessages = reactionMessages.mapNotNull { it.rawMessage }
            if (rawMessages.isNotEmpty()) {
                // At most 10 users are fetched per reaction
                V2TIMManager.getMessageManager().getMessageReactions(rawMessages, 10, MessageReactionsCallback(this))
            }
        }
    }

    /**
     * The whole list is validated before the SDK is called, so one bad entry fails the call and
     * nothing is deleted. All validation failures here report code 6017.
     */
    override fun deleteMessages(messageList: List<MessageInfo>, completion: CompletionHandler?) {
        if (messageList.isEmpty()) {
            completion?.onFailure(6017, "messageList cannot be empty")
            return
        }
        val rawMessages = ArrayList<V2TIMMessage>(messageList.size)
        val msgIDs = ArrayList<String>(messageList.size)
        for (info in messageList) {
            val raw = info.rawMessage
            if (raw == null) {
                completion?.onFailure(6017, "MessageInfo.rawMessage cannot be null")
                return
            }
            if (info.msgID.isEmpty()) {
                completion?.onFailure(6017, "MessageInfo.msgID cannot be empty")
                return
            }
            rawMessages.add(raw)
            msgIDs.add(info.msgID)
        }
        // msgIDs is built in the same order as rawMessages and passed to the callback with the
        // caller's completion.
        V2TIMManager.getMessageManager().deleteMessages(rawMessages, DeleteMessagesCallback(msgIDs, completion))
    }

    /**
     * Every message is checked before anything is sent. MERGED bundles the list into one merger
     * message and sends it once. Any other forward type creates one forward copy per message and
     * sends each copy on the scope.
     */
    override fun forwardMessages(
        messageList: List<MessageInfo>,
        option: ForwardMessageOption,
        conversationID: String,
        completion: CompletionHandler?,
    ) {
        if (messageList.isEmpty()) {
            completion?.onFailure(6017, "messageList cannot be empty")
            return
        }
        if (conversationID.isEmpty()) {
            completion?.onFailure(6017, "conversationID cannot be empty")
            return
        }
        for (message in messageList) {
            val raw = message.rawMessage
            if (raw == null) {
                completion?.onFailure(6017, "MessageInfo.rawMessage cannot be null")
                return
            }
            if (message.status != MessageStatus.SEND_SUCCESS) {
                completion?.onFailure(6017, "Only successfully sent messages can be forwarded")
                return
            }
            if (message.messageType == MessageType.TIPS || message.messageType == MessageType.UNKNOWN) {
                completion?.onFailure(6017, "Tips messages and unknown messages cannot be forwarded")
                return
            }
        }
        if (option.forwardType == MessageForwardType.MERGED) {
            // For example, a MERGED forward of 301 messages fails here, while 300 messages
            // continue.
            if (messageList.size > 300) {
                completion?.onFailure(6017, "messageList count cannot exceed 300 when forwardType is MERGED")
                return
            }
            val mergedForwardInfo = option.mergedForwardInfo
            if (mergedForwardInfo == null || mergedForwardInfo.title.isEmpty()) {
                completion?.onFailure(
                    6017,
                    "mergedForwardInfo and mergedForwardInfo.title cannot be empty when forwardType is MERGED"
                )
                return
            }
            // Validation above has already rejected null raw messages, so this keeps every entry
            // in order.
            val v2MessageList = messageList.mapNotNull { it.rawMessage }
            val mergedMessage = V2TIMManager.getMessageManager().createMergerMessage(
                v2MessageList,
                mergedForwardInfo.title,
                mergedForwardInfo.abstractList,
                mergedForwardInfo.compatibleText
            )
            if (mergedMessage == null) {
                completion?.onFailure(6017, "Failed to create merger message")
                return
            }

            // The flags and push info come from option.sendMessageOption. When that is absent,
            // both flags are false and the push info is null.
            val forwardedMsg = MessageInfo(
                messageType = MessageType.MERGED,
                messagePayload = MergedMessagePayload(
                    title = mergedForwardInfo.title,
                    abstractList = mergedForwardInfo.abstractList,
                ),
                needReadReceipt = option.sendMessageOption?.needReadReceipt ?: false,
                isExtensionEnabled = option.sendMessageOption?.isExtensionEnabled ?: false,
                offlinePushInfo = option.sendMessageOption?.offlinePushInfo,
                rawMessage = mergedMessage,
            )
            // A new input store for the target conversation sends the merged message and reports
            // straight to the caller's completion.
            val input = MessageInputStoreImpl(conversationID)
            input.send(forwardedMsg, false, null, completion)
            return
        }
        // One deferred result is collected per forwarded message, in list order.
        val deferredList = ArrayList<Deferred<Result<Unit>>>()
        messageList.forEachIndexed { index, message ->
            val raw = message.rawMessage ?: return@forEachIndexed
            val forwardRawMessage = V2TIMManager.getMessageManager().createForwardMessage(raw)
            if (forwardRawMessage == null) {
                completion?.onFailure(6017, "Failed to create forward message")
                return
            }
            val forwardMsg = MessageInfo(
                messageType = message.messageType,
                messagePayload = message.messagePayload,
                needReadReceipt = message.needReadReceipt,
                isExtensionEnabled = message.isExtensionEnabled,
                offlinePushInfo = message.offlinePushInfo,
                rawMessage = forwardRawMessage,
            )
            // Messages are sent 100 ms apart to keep their order
            val deferred = scope.async {
                // Index 0 starts at once, index 1 after 100 ms and index 2 after 200 ms, so sends
                // begin in list order.
                DelayedSendRetryLambda(index * 100L, this@MessageListStoreImpl, forwardMsg, conversationID)()
            }
            deferredList.add(deferred)
        }
        scope.launch {
            // Awaits in list order, and completion fires once, after the last forward has
            // finished, with the last failed forward if any failed.
            BatchCompletionRunner(deferredList, completion).run()
        }
    }

    /**
     * Wraps the callback-based send of a new input store in a suspend call, so one forward can be
     * awaited inside a coroutine.
     */
    internal suspend fun forwardOne(msg: MessageInfo, targetConversationId: String) {
        suspendCancellableCoroutine<Unit> { continuation ->
            MessageInputStoreImpl(targetConversationId).send(msg, false, null, ContinuationCompletionHandler(continuation))
        }
    }

    /**
     * A metric is reported on every call, and a null option falls back to the MessageLoadOption
     * defaults.
     */
    override fun loadMessages(option: MessageLoadOption?, completion: CompletionHandler?) {
        DataReport.reportAtomicMetrics(AtomicMetrics.MESSAGE_LIST)
        val resolvedOption = option ?: MessageLoadOption()
        when (resolvedOption.messageListType) {
            MessageListType.HISTORY -> {
                // The stored option is what later paging calls copy, and the flags start false
                // until a load result sets them.
                loadOption = resolvedOption
                hasMoreOlder.value = false
                hasMoreNewer.value = false
                loadHistory(resolvedOption, isLoadNewer = false, completion = completion)
            }

            MessageListType.PINNED -> {
                // The list is cleared before validation, so stale pins disappear even when the
                // call then fails. The PINNED branch never stores loadOption.
                pinnedMessageList.value = emptyList()
                val trtcGroupId = when {
                    conversationID.startsWith("group_") -> conversationID.removePrefix("group_")
                    else -> null
                }
                // For "group_g1" the ID is "g1". A c2c ID gives null and a bare "group_" gives an
                // empty ID, and both fail here.
                if (trtcGroupId.isNullOrEmpty()) {
                    completion?.onFailure(6017, "Only group conversations support pinned message list")
                    return
                }
                V2TIMManager.getMessageManager().getPinnedGroupMessageList(
                    trtcGroupId,
                    MessageFetchCallback(this, completion)
                )
            }
        }
    }

    override fun loadOlderMessages(completion: CompletionHandler?): Unit = loadInDirection(MessageLoadDirection.OLDER, completion)

    override fun loadNewerMessages(completion: CompletionHandler?): Unit = loadInDirection(MessageLoadDirection.NEWER, completion)

    /**
     * Copies the stored option with the new direction. For OLDER or NEWER it also moves the cursor
     * to the first or last loaded message that has a raw SDK message. BOTH keeps the cursor of the
     * stored option.
     */
    private fun loadInDirection(direction: MessageLoadDirection, completion: CompletionHandler?) {
        val base = loadOption
        if (base == null) {
            completion?.onFailure(6017, "Please call loadMessages first")
            return
        }
        var resolved = base.copy(direction = direction)
        when (direction) {
            MessageLoadDirection.OLDER -> {
                if (!hasMoreOlder.value) {
                    completion?.onFailure(6017, "No more older message")
                    return
                }
                // The code treats the front of the list as the oldest end, and entries without a
                // raw message are skipped because they cannot anchor an SDK query.
                val oldestMessage = messageList.value.firstOrNull { it.rawMessage != null }
                if (oldestMessage == null) {
                    completion?.onFailure(6017, "No more older message")
                    return
                }
                resolved = resolved.copy(cursor = oldestMessage)
            }

            MessageLoadDirection.NEWER -> {
                if (!hasMoreNewer.value) {
                    completion?.onFailure(6017, "No more newer message")
                    return
                }
                val newestMessage = messageList.value.lastOrNull { it.rawMessage != null }
                if (newestMessage == null) {
                    completion?.onFailure(6017, "No more newer message")
                    return
                }
                resolved = resolved.copy(cursor = newestMessage)
            }

            MessageLoadDirection.BOTH -> {}
        }
        // Paging always passes isLoadNewer = true, while loadMessages passes false.
        // HistoryCallback receives that flag along with the resolved option.
        loadHistory(resolved, isLoadNewer = true, completion = completion)
    }

    override fun sendMessageReadReceipts(
        messageList: List<MessageInfo>,
        completion: CompletionHandler?,
    ) {
        if (messageList.isEmpty()) {
            completion?.onFailure(6017, "messageList cannot be empty")
            return
        }
        val rawMessages = messageList.mapNotNull { it.rawMessage }
        // Comparing sizes catches any null raw message. For example, 3 inputs with one null give 2
        // raw messages, and the call fails without contacting the SDK.
        if (rawMessages.size != messageList.size) {
            completion?.onFailure(6017, "MessageInfo.rawMessage cannot be null")
            return
        }
        V2TIMManager.getMessageManager().sendMessageReadReceipts(
            rawMessages,
            ReadReceiptCallback(completion)
        )
    }

    internal fun convertMessages(messages: List<V2TIMMessage>): List<MessageInfo> =
        messages.map { MessageConverter.toMessageInfo(it) }

    /**
     * Quotes are resolved first on the calling coroutine, so the message already carries them when
     * it is applied on the main thread. Lookups for quotes not found locally start only after
     * that.
     */
    internal suspend fun onNewMessage(message: MessageInfo) {
        val missingQuotes = resolveQuoteInfos(listOf(message))
        withContext(Dispatchers.Main) { ReceiveNewMessageAction(this@MessageListStoreImpl, message)() }
        refreshMessages(missingQuotes)
    }

    /**
     * For example, a current quote marked REVOKED meeting a new SEND_SUCCESS quote keeps REVOKED.
     * With no current quote, or a current quote in any other state, the new quote is taken as is.
     */
    internal fun mergeQuoteInfo(message: MessageInfo, quoteInfo: MessageQuoteInfo): MessageInfo {
        val current = message.quoteInfo
        // A quote already marked revoked or deleted only takes a new quote in the same state
        val merged = if (current != null &&
            (current.status == MessageStatus.REVOKED || current.status == MessageStatus.DELETED)
        ) {
            if (quoteInfo.status == MessageStatus.REVOKED || quoteInfo.status == MessageStatus.DELETED) {
                quoteInfo
            } else {
                current
            }
        } else {
            quoteInfo
        }
        return message.copy(quoteInfo = merged)
    }

    internal suspend fun findC2CQuotedMessage(userID: String, quoteInfo: MessageQuoteInfo): V2TIMMessage? {
        // A non-positive timestamp leaves nothing to search by, so no SDK query is made.
        if (quoteInfo.timestamp <= 0L) {
            return null
        }
        // Retry with a wider page when the first lookup misses
        return queryC2CMessage(userID, quoteInfo, 1) ?: queryC2CMessage(userID, quoteInfo, 5)
    }

    private fun loadHistory(option: MessageLoadOption, isLoadNewer: Boolean, completion: CompletionHandler?) {
        // The two pages are fetched at the same time on IO; the load fails only when both fail.
        if (option.direction == MessageLoadDirection.BOTH) {
            // Load the pages on both sides of the cursor
            scope.launch { LoadMessagesTask2(this@MessageListStoreImpl, option, completion).run(this) }
            return
        }
        // Type filters become SDK element codes, and an empty list means no filter.
        val messageTypeList = toMessageTypeCodes(option)
        val cursor = option.cursor
        val cursorMessage = cursor?.rawMessage
        val hasCursorId = cursorMessage?.msgID?.isNotEmpty() == true
        // Uses the same anchoring rule as buildListOption: a cursor msgID wins, otherwise the
        // cursor's sequence and timestamp are used.
        val v2Option = V2TIMMessageListGetOption().apply {
            setUserID(
                when {
                    conversationID.startsWith("c2c_") -> conversationID.removePrefix("c2c_")
                    else -> null
                }
            )
            setGroupID(
                when {
                    conversationID.startsWith("group_") -> conversationID.removePrefix("group_")
                    else -> null
                }
            )
            setLastMsg(if (hasCursorId) cursorMessage else null)
            setLastMsgSeq(if (hasCursorId) -1L else (cursor?.sequence ?: -1L))
            if (!hasCursorId) {
                cursor?.timestamp?.let { setGetTimeBegin(it.toLong()) }
            }
            setCount(option.pageCount)
            setMessageTypeList(messageTypeList)
            setGetType(
                when (option.direction) {
                    MessageLoadDirection.NEWER -> {
                        if (messageTypeList.isNotEmpty()) 4
                        else 2
                    }
                    else -> {
                        if (messageTypeList.isNotEmpty()) 3
                        else 1
                    }
                }
            )
        }
        // The result goes to HistoryCallback along with the option, the completion and
        // isLoadNewer.
        V2TIMManager.getMessageManager().getHistoryMessageList(
            v2Option,
            HistoryCallback(option, this, completion, isLoadNewer)
        )
    }

    /**
     * Types without a case add nothing, so a filter made only of such types yields an empty list
     * and therefore no filter. Duplicate types give duplicate codes.
     */
    internal fun toMessageTypeCodes(option: MessageLoadOption): ArrayList<Int> {
        val codes = arrayListOf<Int>()
        option.messageTypeList.forEach { type ->
            when (type) {
                MessageType.TEXT -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT)
                MessageType.IMAGE -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE)
                MessageType.VIDEO -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO)
                MessageType.AUDIO -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND)
                MessageType.FILE -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_FILE)
                MessageType.FACE -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_FACE)
                MessageType.TIPS -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS)
                MessageType.CUSTOM -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM)
                MessageType.MERGED -> codes.add(V2TIMMessage.V2TIM_ELEM_TYPE_MERGER)
                MessageType.STREAM -> codes.add(11)
                else -> {}
            }
        }
        return codes
    }

    internal fun refreshMessages(messages: List<MessageInfo>) {
        if (messages.isEmpty()) return
        // Look up the originals of quotes that are not in the loaded list
        scope.launch { FetchQuotedMessagesLambda(messages, this@MessageListStoreImpl)() }
    }

    /**
     * Fills each quote from its original when the original is in the loaded list or in the same
     * batch. The passed messages are changed in place. The method returns the messages whose
     * originals were not found, for refreshMessages to look up.
     */
    internal fun resolveQuoteInfos(messages: List<MessageInfo>): List<MessageInfo> {
        val quotedMessageList = messages.filter {
            it.quoteInfo != null && it.quoteInfo!!.msgID.isNotEmpty()
        }
        if (quotedMessageList.isEmpty()) {
            return emptyList()
        }
        // Batch entries follow the loaded list, so when both hold the same msgID, toMap keeps the
        // batch version. Entries with an empty msgID are left out.
        val messagesById = (messageList.value + messages)
            .mapNotNull { info -> info.msgID.takeIf { it.isNotEmpty() }?.let { it to info } }
            .toMap()
        val unresolved = ArrayList<MessageInfo>()
        for (message in quotedMessageList) {
            val quoteInfo = message.quoteInfo ?: continue
            val origin = messagesById[quoteInfo.msgID]
            if (origin == null) {
                unresolved.add(message)
                continue
            }
            var resolvedQuote = quoteInfo.copy(
                status = origin.status,
                from = origin.from,
                messageType = origin.messageType,
                messagePayload = origin.messagePayload,
            )
            // A loaded quote marked revoked or deleted is not brought back by a live original
            if (quoteInfo.messagePayload != null &&
                (quoteInfo.status == MessageStatus.REVOKED || quoteInfo.status == MessageStatus.DELETED) &&
                resolvedQuote.status != MessageStatus.REVOKED && resolvedQuote.status != MessageStatus.DELETED
            ) {
                resolvedQuote = quoteInfo
            }
            // The quote is assigned on the passed object rather than on a copy, so callers see the
            // resolved quote directly.
            message.quoteInfo = resolvedQuote
        }
        return unresolved
    }

    /**
     * Asks the SDK for the message at the quote's sequence and accepts it only if its msgID
     * matches. A failed query counts as no match.
     */
    internal suspend fun findGroupQuotedMessage(groupID: String, quoteInfo: MessageQuoteInfo): V2TIMMessage? {
        if (quoteInfo.sequence <= 0L) {
            return null
        }
        val option = V2TIMMessageListGetOption()
        option.setGroupID(groupID)
        option.setCount(1)
        option.setGetType(1)
        option.setMessageSeqList(listOf(quoteInfo.sequence))
        val messages = runCatching { queryHistory(option) }.getOrDefault(emptyList())
        return messages.firstOrNull { it.msgID == quoteInfo.msgID }
    }

    /**
     * The time window starts at the quote timestamp with a period of 1, and count sets how many
     * messages in that window are compared by msgID. A failed query returns null.
     */
    private suspend fun queryC2CMessage(userID: String, quoteInfo: MessageQuoteInfo, count: Int): V2TIMMessage? {
        val option = V2TIMMessageListGetOption()
        option.setUserID(userID)
        option.setCount(count)
        option.setGetType(1)
        option.setGetTimeBegin(quoteInfo.timestamp)
        option.setGetTimePeriod(1L)
        val messages = runCatching { queryHistory(option) }.getOrDefault(emptyList())
        return messages.firstOrNull { it.msgID == quoteInfo.msgID }
    }

    /**
     * Resumes when HistoryListContinuationCallback reports. Callers in this class wrap it in
     * runCatching, so a failed query counts as an empty result.
     */
    internal suspend fun queryHistory(option: V2TIMMessageListGetOption): List<V2TIMMessage> =
        suspendCancellableCoroutine { continuation ->
            V2TIMManager.getMessageManager().getHistoryMessageList(option, HistoryListContinuationCallback(continuation))
        }

    /**
     * When no history load has run, the list type defaults to HISTORY.
     */
    internal val messageListType: MessageListType get() = loadOption?.messageListType ?: MessageListType.HISTORY

    /**
     * Ignored unless the list type is HISTORY, the params hold conversationID and messageID
     * strings, and the conversation matches this store. A supplied MessageInfo replaces the entry
     * but keeps its receipts, extensions and reactions. Otherwise only the status changes.
     */
    internal fun handleMessageEvent(params: Map<String, Any?>?, status: MessageStatus) {
        val listType = messageListType
        if (listType != MessageListType.HISTORY || params == null) return
        val cid = params["conversationID"] as? String ?: return
        val targetId = params["messageID"] as? String ?: return
        if (cid != conversationID) return
        val message = params["message"] as? MessageInfo
        messageList.update { oldList ->
            oldList.map {
                if (it.msgID == targetId) {
                    // The existing quote is kept only if it already has a payload. Otherwise the
                    // incoming message's quote is used, which may be null.
                    val rebuiltQuote = it.quoteInfo?.let { q ->
                        if (q.messagePayload != null) q else null
                    } ?: message?.quoteInfo
                    val updated = message?.copy(
                        readReceiptInfo = it.readReceiptInfo,
                        extensionList = it.extensionList,
                        reactionList = it.reactionList,
                        quoteInfo = rebuiltQuote
                    ) ?: it.copy(status = status)
                    val updatedQuoteInfo = updated.quoteInfo
                    // When the quoted original is in the old list, its status, sender, type and
                    // payload overwrite the quote. An empty quote msgID skips this lookup.
                    val originMessage = updatedQuoteInfo?.msgID?.takeIf { id -> id.isNotEmpty() }
                        ?.let { id -> oldList.firstOrNull { o -> o.msgID == id } }
                    if (updatedQuoteInfo != null && originMessage != null) {
                        updated.copy(
                            quoteInfo = updatedQuoteInfo.copy(
                                status = originMessage.status,
                                from = originMessage.from,
                                messageType = originMessage.messageType,
                                messagePayload = originMessage.messagePayload
                            )
                        )
                    } else {
                        updated
                    }
                } else {
                    it
                }
            }
        }
    }

    /**
     * Marks one message as revoked and also marks every quote of it. An entry that is already
     * REVOKED is returned unchanged, so repeated events do not change the revoker or the reason.
     */
    internal fun markMessageRevoked(
        msgID: String,
        operatorUser: UserProfile?,
        reason: String?,
    ) {
        messageList.update { oldMessages ->
            val revokedList = oldMessages.map {
                if (it.msgID == msgID) {
                    if (it.status == MessageStatus.REVOKED) {
                        it
                    } else {
                        val updated = it.copy(status = MessageStatus.REVOKED,)
                        // The revoker comes from the explicit operator first. Next comes the raw
                        // revokerInfo, when its userID is non-empty. Otherwise a profile is built
                        // from the raw sender fields. An entry without a raw message gets the
                        // revoked status and no revoker.
                        if (operatorUser != null) {
                            // updated is a new copy, so setting its fields leaves the entry in the
                            // old list unchanged.
                            updated.revokerInfo = operatorUser
                            updated.revokeReason = reason
                            updated
                        } else {
                            val raw = it.rawMessage
                            if (raw != null) {
                                val hasRevoker = (raw.revokerInfo?.userID?.isNotEmpty() == true)
                                val operator = if (hasRevoker) raw.revokerInfo else null
                                updated.revokerInfo = operator?.let { info ->
                                    MessageConverter.toUserProfile(info)
                                } ?: UserProfile(raw.sender ?: "", raw.nickName, raw.faceUrl)
                                updated.revokeReason = reason
                                updated
                            } else {
                                updated
                            }
                        }
                    }
                } else {
                    it
                }
            }
            // Quotes of the revoked message are marked revoked as well
            val revokedIds = setOf(msgID)
            revokedList.map {
                val quoteInfo = it.quoteInfo
                if (quoteInfo != null && quoteInfo.msgID in revokedIds && quoteInfo.status != MessageStatus.REVOKED) {
                    it.copy(quoteInfo = quoteInfo.copy(status = MessageStatus.REVOKED))
                } else {
                    it
                }
            }
        }
    }

    /**
     * Sets the pin flag in the main list, then adds or removes the message in the pinned list. For
     * a pin, the source order is the updated main-list copy, then the existing pinned entry, then
     * the converted raw message. If all three are missing, the message is only removed.
     */
    internal fun setMessagePinned(
        msgID: String,
        isPinned: Boolean,
        rawPinnedMessage: V2TIMMessage?,
    ) {
        // Captured inside the update lambda. update may rerun that lambda when the value changes
        // at the same time, and a rerun overwrites this variable.
        var pinnedMessage: MessageInfo? = null
        messageList.update { list ->
            list.map {
                if (it.msgID == msgID) {
                    it.copy(isPinned = isPinned).apply {
                        if (isPinned) {
                            pinnedMessage = this
                        }
                    }
                } else {
                    it
                }
            }
        }
        pinnedMessageList.update { currentPinnedList ->
            if (isPinned) {
                var newPinnedMessage = pinnedMessage
                if (pinnedMessage == null) {
                    newPinnedMessage = currentPinnedList.find { it.msgID == msgID }?.copy(isPinned = true)
                    if (newPinnedMessage == null && rawPinnedMessage != null) {
                        newPinnedMessage = MessageConverter.toMessageInfo(rawPinnedMessage).copy(isPinned = true)
                    }
                }
                // Filtering before appending keeps one entry per msgID and moves a pinned message
                // to the end of the list.
                currentPinnedList.filter { it.msgID != msgID } + listOfNotNull(newPinnedMessage)
            } else {
                currentPinnedList.filter { it.msgID != msgID }
            }
        }
    }

    companion object {
        const val ZERO_VALUE = 0

        /**
         * Reads the raw localCustomData as JSON, lets block edit it and writes it back as a
         * string. Missing or unparsable data starts from an empty object that then replaces the
         * old value. A message without a raw message is left alone.
         */
        internal fun updateLocalCustomData(message: MessageInfo, block: (JSONObject) -> Unit) {
            val raw = message.rawMessage ?: return
            try {
                val localCustomData = raw.localCustomData
                val json = localCustomData?.let { data ->
                    runCatching { JSONObject(data) }.getOrDefault(JSONObject())
                } ?: JSONObject()
                block(json)
                raw.localCustomData = json.toString()
            } catch (e: Exception) {
                // Local custom data is best effort; failures leave it unchanged
            }
        }
    }
}
