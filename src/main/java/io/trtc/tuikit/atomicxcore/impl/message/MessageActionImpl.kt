/*
 * Performs actions on one wrapped message by validating the request, then handing the SDK message
 * and a callback object to the IM SDK's message manager; results arrive through those callback
 * objects rather than return values. Voice-to-text, translation and media download first check
 * local data (cached JSON text or an already resolved file path) and answer through
 * EventDispatcher without an SDK call on a hit. Paged lists of read members, unread members and
 * reaction users are exposed as read-only StateFlows, and the loadMore calls reuse the reaction
 * ID, cursor and page size that this instance stores. The two suspend loaders fill quote and
 * reaction data on lists of messages by bridging SDK callbacks into coroutines. Most actions also
 * send a usage metric, at most once per instance.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageExtension
import com.tencent.imsdk.v2.V2TIMMessageReactionResult
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationType
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.message.AudioMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.FileMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.ImageMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MediaQuality
import io.trtc.tuikit.atomicxcore.api.message.MergedMessageListCompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageActionState
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageExtension
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessageReaction
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.api.message.VideoMessagePayload
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.MessageConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Message Action Store Implementation
 *
 * Implements message-level operations like revoke, delete, pin, react, etc.
 */
class MessageActionImpl(val messageInfo: MessageInfo) : MessageActionStore() {
    
    /**
     * Main-thread scope with a SupervisorJob, so under standard coroutine rules a failing child
     * job does not cancel its siblings or the scope.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    // Whether this action context has already reported its atomic metric usage.
    var metricsReported = false
    
    // State flows
    val _readMembers = MutableStateFlow<List<GroupMember>>(emptyList())
    /**
     * Each hasMore flag starts true, so the first loadMore call on that list goes to the SDK
     * instead of returning early.
     */
    val _hasMoreReadMembers = MutableStateFlow(true)
    val _unreadMembers = MutableStateFlow<List<GroupMember>>(emptyList())
    val _hasMoreUnreadMembers = MutableStateFlow(true)
    val _reactionUsers = MutableStateFlow<List<UserProfile>>(emptyList())
    val _hasMoreReactionUsers = MutableStateFlow(true)

    /**
     * Built once from read-only views of the mutable flows, so callers of state can observe the
     * lists but only this instance and the callbacks it receives can change them.
     */
    val _actionState = MessageActionState(
        _readMembers.asStateFlow(),
        _hasMoreReadMembers.asStateFlow(),
        _unreadMembers.asStateFlow(),
        _hasMoreUnreadMembers.asStateFlow(),
        _reactionUsers.asStateFlow(),
        _hasMoreReactionUsers.asStateFlow()
    )
    
    // State for tracking pagination
    var readMembersCursor: Long = 0
    /**
     * The stored cursors are read only by the loadMore methods; the first-page loads always pass 0
     * instead.
     */
    var unreadMembersCursor: Long = 0
    /**
     * Empty means loadReactionUsers has not yet been called successfully, and
     * loadMoreReactionUsers refuses to run in that case.
     */
    var currentReactionID: String = ""
    var reactionUsersCursor: Int = 0
    
    // Counts for pagination
    var readMembersCount: Int = 0
    /**
     * Page sizes saved by the first-page loads and reused unchanged for each following loadMore
     * call on the same list.
     */
    var unreadMembersCount: Int = 0
    var reactionUsersCount: Int = 0

    /**
     * Always returns the same state object, so collectors stay attached across all page loads.
     */
    override val state: MessageActionState
        get() = _actionState
    
    // MARK: - Revoke
    
    override fun revoke(callback: CompletionHandler?) {
        // Sent before validation, so a call that fails the existence check is still counted.
        reportActionMetrics()
        // On a missing raw message, checkMessageExists has already sent the failure, so returning
        // is all that is left.
        if (!checkMessageExists(callback)) return
        val msgID = messageInfo.msgID
        val v2Message = messageInfo.rawMessage
        
        // Success or failure is reported to the caller by RevokeMessageCallback, which also
        // receives the message ID.
        V2TIMManager.getMessageManager().revokeMessage(
            v2Message,
            RevokeMessageCallback(msgID, callback)
        )
    }
    
    // MARK: - Delete
    
    override fun delete(callback: CompletionHandler?) {
        reportActionMetrics()
        if (!checkMessageExists(callback)) return
        val msgID = messageInfo.msgID
        val v2Message = messageInfo.rawMessage

        // The SDK call takes a list, so the single message is wrapped in a one-element list.
        V2TIMManager.getMessageManager().deleteMessages(
            listOf(v2Message),
            DeleteMessageCallback(msgID, callback)
        )
    }
    
    // MARK: - Pin/Unpin (Group Messages)
    
    override fun pin(isPinned: Boolean, callback: CompletionHandler?) {
        reportActionMetrics()
        if (!checkMessageExists(callback)) return
        val msgID = messageInfo.msgID
        val v2Message = messageInfo.rawMessage
        
        // Pin functionality only available for group conversations
        val groupID = if (messageInfo.conversationType == ConversationType.GROUP) {
            messageInfo.to
        } else {
            null
        }
        
        // Covers both a non-group conversation (null) and a group message with an empty target,
        // and fails before any SDK call.
        if (groupID.isNullOrEmpty()) {
            callback?.onFailure(6017, "Only group messages can be pinned")
            return
        }
        
        V2TIMManager.getMessageManager().pinGroupMessage(
            groupID,
            v2Message,
            isPinned,
            PinMessageCallback(msgID, groupID, isPinned, callback)
        )
    }
    
    /**
     * Convert voice message to text
     */
    override fun convertVoiceToText(language: String, callback: CompletionHandler?) {
        reportActionMetrics()
        val msgID = messageInfo.msgID
        // Unlike revoke, this checks the message ID before the raw message, so a message with
        // neither fails with the ID error.
        if (msgID.isNullOrEmpty()) {
            callback?.onFailure(6017, "Message ID not found")
            return
        }

        val v2Message = messageInfo.rawMessage ?: run {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // Check if this is a voice message
        val soundElem = v2Message.soundElem
        // Both must hold: the converted type must be AUDIO and the SDK message must actually carry
        // a sound element.
        if (messageInfo.messageType != MessageType.AUDIO || soundElem == null) {
            callback?.onFailure(6017, "This is not a voice message")
            return
        }
        val localCustomData = v2Message.localCustomData
        // A non-empty voice_to_text entry in the message's local JSON is treated as a cache hit:
        // the stored text is dispatched as if freshly converted and no SDK request is made.
        if (localCustomData != null) {
            try {
                val json = JSONObject(localCustomData)
                val cachedText = json.optString("voice_to_text", "")
                if (cachedText.isNotEmpty()) {
                    EventDispatcher.dispatch("voice_convert_to_text", mapOf(
                        "messageID" to msgID,
                        "language" to language,
                        "asrText" to cachedText
                    ))
                    callback?.onSuccess()
                    return
                }
            } catch (_: Exception) { }
        }

        // The callback gets the message ID and language so the converted text can be tied back to
        // this message.
        soundElem.convertVoiceToText(language, ConvertVoiceToTextCallback(callback, msgID, language))
    }
    
    /**
     * Translate text messages
     */
    override fun translateText(sourceTextList: List<String>, sourceLanguage: String?, targetLanguage: String, callback: CompletionHandler?) {
        reportActionMetrics()
        // Both checks run before the message lookups, so an empty argument fails even when the
        // message itself is missing.
        if (sourceTextList.isEmpty()) {
            callback?.onFailure(6017, "sourceTextList cannot be empty")
            return
        }
        
        if (targetLanguage.isEmpty()) {
            callback?.onFailure(6017, "targetLanguage cannot be empty")
            return
        }

        val msgID = messageInfo.msgID
        if (msgID.isNullOrEmpty()) {
            callback?.onFailure(6017, "Message ID not found")
            return
        }

        val rawMsg = messageInfo.rawMessage ?: run {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // Check for a cached translation in the message's local custom data
        val localCustomData = rawMsg.localCustomData
        if (localCustomData != null) {
            try {
                val json = JSONObject(localCustomData)
                val cachedMap = json.optJSONObject("text_translation")
                val cachedLang = json.optString("text_translation_language", "")
                // A cache hit needs a non-empty text_translation object and a stored language
                // equal to targetLanguage; the entries of sourceTextList are not compared with the
                // cached keys.
                if (cachedMap != null && cachedMap.length() > 0 && cachedLang == targetLanguage) {
                    val translations = mutableMapOf<String, String>()
                    // Each cached key maps to its stored string; a value that is not a string
                    // comes back through optString with the empty default.
                    cachedMap.keys().forEach { key ->
                        translations[key] = cachedMap.optString(key, "")
                    }
                    if (translations.isNotEmpty()) {
                        EventDispatcher.dispatch("message_translate", mapOf(
                            "messageID" to msgID,
                            "targetLanguage" to targetLanguage,
                            "translatedTextMap" to translations
                        ))
                        callback?.onSuccess()
                        return
                    }
                }
            } catch (_: Exception) { }
        }

        // sourceLanguage may be null and is passed through unchanged to the SDK.
        V2TIMManager.getMessageManager().translateText(
            sourceTextList,
            sourceLanguage,
            targetLanguage,
            TranslateTextCallback(callback, msgID, targetLanguage)
        )
    }
    
    /**
     * Add a reaction to the message
     */
    override fun addReaction(reactionID: String, callback: CompletionHandler?) {
        reportActionMetrics()
        // The reaction ID is checked before the message, so an empty ID fails even on a missing
        // message.
        if (reactionID.isEmpty()) {
            callback?.onFailure(6017, "reactionID cannot be empty")
            return
        }
        
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        V2TIMManager.getMessageManager().addMessageReaction(v2Message, reactionID, AddReactionCallback(callback))
    }
    
    /**
     * Set extensions (key-value pairs) on the message
     */
    override fun setExtensions(extensions: List<MessageExtension>, callback: CompletionHandler?) {
        reportActionMetrics()
        if (extensions.isEmpty()) {
            callback?.onFailure(6017, "extensions cannot be empty")
            return
        }
        
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // Each API extension becomes a new SDK extension object with the same key and value, in
        // the same order.
        val v2Extensions = extensions.map { ext ->
            V2TIMMessageExtension().apply {
                this.extensionKey = ext.extensionKey
                this.extensionValue = ext.extensionValue
            }
        }
        V2TIMManager.getMessageManager().setMessageExtensions(v2Message, v2Extensions, SetExtensionsCallback(callback))
    }

    /**
     * Delete extensions from the message by key
     */
    override fun deleteExtensions(keys: List<String>?, callback: CompletionHandler?) {
        // keys may be null and is passed straight to the SDK; unlike most actions, no usage metric
        // is sent here.
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }

        V2TIMManager.getMessageManager().deleteMessageExtensions(v2Message, keys, DeleteExtensionsCallback(callback))
    }
    
    // MARK: - Helper Methods
    
    fun checkMessageExists(callback: CompletionHandler?): Boolean {
        val exists = messageInfo.rawMessage != null
        if (!exists) {
            callback?.onFailure(6017, "Message not found for operation")
        }
        return exists
    }
    
    // MARK: - Download
    
    override fun downloadMedia(quality: MediaQuality?, callback: CompletionHandler?) {
        // Dispatches on the converted message type; each branch first tries a local path and
        // downloads only when the path resolver does not report a cached file.
        reportActionMetrics()
        val v2Message = messageInfo.rawMessage ?: run {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        when (messageInfo.messageType) {
            MessageType.IMAGE -> {
                // A null quality means ORIGINAL for images. For example, STANDARD selects the
                // LARGE SDK image, the large_ prefix and largeImagePath as the cached candidate.
                val q = quality ?: MediaQuality.ORIGINAL
                val v2Type = when (q) {
                    MediaQuality.ORIGINAL -> V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN
                    MediaQuality.STANDARD -> V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE
                    MediaQuality.THUMBNAIL -> V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB
                }
                val imagePayload = messageInfo.messagePayload as? ImageMessagePayload
                val cachedPath = when (q) {
                    MediaQuality.ORIGINAL -> imagePayload?.originalImagePath
                    MediaQuality.STANDARD -> imagePayload?.largeImagePath
                    MediaQuality.THUMBNAIL -> imagePayload?.thumbImagePath
                }

                val imageElem = v2Message.imageElem
                // Only the first image of the chosen SDK type is used; if the element has no image
                // of that type, the call fails without downloading.
                val targetImage = imageElem?.imageList?.firstOrNull { it.type == v2Type }
                if (targetImage == null) {
                    callback?.onFailure(6017, "Image resource not found")
                    return
                }

                var alreadyCached = false
                // The flag is set only inside the trailing lambda, so it is true only if
                // resolveLocalPath invokes that lambda; otherwise the returned path is the
                // download destination.
                val targetPath = MessageConverter.resolveLocalPath(
                    MessageType.IMAGE, cachedPath, targetImage.uuid,
                    when (targetImage.type) {
                        V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN -> "origin_"
                        V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE -> "large_"
                        V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB -> "thumb_"
                        else -> ""
                    }
                ) { alreadyCached = true }
                if (alreadyCached) {
                    // On a cache hit the payload reported is the message's existing image payload
                    // with only the path for the chosen quality replaced.
                    val resolved = buildImagePayload(q, targetPath)
                    reportMediaDownload(q, resolved)
                    callback?.onSuccess()
                    return
                }

                targetImage.downloadImage(targetPath, ImageDownloadCallback(this, q, targetPath, callback))
            }

            MessageType.VIDEO -> {
                val videoElem = v2Message.videoElem
                if (videoElem == null) {
                    callback?.onFailure(6017, "Video resource not found")
                    return
                }

                // Only THUMBNAIL fetches the video snapshot; null, ORIGINAL and STANDARD all fetch
                // the video file itself.
                if (quality == MediaQuality.THUMBNAIL) {
                    val snapshotUUID = videoElem.snapshotUUID
                    val snapshotCandidate = videoElem.snapshotPath
                    val snapshotCached = (messageInfo.messagePayload as? VideoMessagePayload)?.videoSnapshotPath

                    var snapshotAlreadyCached = false
                    val snapshotPath = MessageConverter.resolveLocalPath(
                        MessageType.VIDEO, snapshotCached ?: snapshotCandidate, snapshotUUID, null
                    ) { snapshotAlreadyCached = true }

                    if (snapshotAlreadyCached) {
                        val resolved = resolvePayload(VideoMessagePayload(), VideoPayloadCoverUrlSetter(snapshotPath))
                        reportMediaDownload(quality, resolved)
                        callback?.onSuccess()
                        return
                    }

                    // The element is read again from the message here, and that result, not the
                    // earlier videoElem, receives the download.
                    val targetElem = messageInfo.rawMessage?.videoElem
                    if (targetElem == null) {
                        callback?.onFailure(6017, "Video snapshot resource not found")
                        return
                    }
                    targetElem.downloadSnapshot(snapshotPath, VideoSnapshotDownloadCallback(this, callback, snapshotPath))
                    return
                }

                val videoUUID = videoElem.videoUUID
                val videoCandidate = videoElem.videoPath
                val videoCached = (messageInfo.messagePayload as? VideoMessagePayload)?.videoPath

                var videoAlreadyCached = false
                val videoPath = MessageConverter.resolveLocalPath(
                    MessageType.VIDEO, videoCached ?: videoCandidate, videoUUID, null
                ) { videoAlreadyCached = true }

                if (videoAlreadyCached) {
                    val resolved = resolvePayload(VideoMessagePayload(), VideoPayloadCopier(videoPath))
                    // The caller's quality, which may be null, is reported as given on this
                    // branch.
                    reportMediaDownload(quality, resolved)
                    callback?.onSuccess()
                    return
                }

                val targetElem = messageInfo.rawMessage?.videoElem
                if (targetElem == null) {
                    callback?.onFailure(6017, "Video resource not found")
                    return
                }
                targetElem.downloadVideo(videoPath, VideoDownloadCallback(this, quality, callback, videoPath))
            }

            MessageType.AUDIO -> {
                val soundElem = v2Message.soundElem
                if (soundElem == null) {
                    callback?.onFailure(6017, "Sound resource not found")
                    return
                }

                val audioPayload = messageInfo.messagePayload as? AudioMessagePayload
                var alreadyCached = false
                val targetPath = MessageConverter.resolveLocalPath(
                    MessageType.AUDIO, audioPayload?.audioPath ?: soundElem.path, soundElem.uuid, null
                ) { alreadyCached = true }
                if (alreadyCached) {
                    val resolved = resolvePayload(AudioMessagePayload(), AudioPayloadCopier(targetPath))
                    reportMediaDownload(null, resolved)
                    callback?.onSuccess()
                    return
                }

                soundElem.downloadSound(targetPath, AudioDownloadCallback(this, callback, targetPath))
            }

            MessageType.FILE -> {
                val fileElem = v2Message.fileElem
                if (fileElem == null) {
                    callback?.onFailure(6017, "File resource not found")
                    return
                }

                val filePayload = messageInfo.messagePayload as? FileMessagePayload
                var alreadyCached = false
                val targetPath = MessageConverter.resolveLocalPath(
                    MessageType.FILE, filePayload?.filePath ?: fileElem.path, fileElem.uuid,
                    fileElem.fileName
                ) { alreadyCached = true }
                if (alreadyCached) {
                    val resolved = resolvePayload(FileMessagePayload(), FilePathPayloadMapperAlt(targetPath))
                    reportMediaDownload(null, resolved)
                    callback?.onSuccess()
                    return
                }

                fileElem.downloadFile(targetPath, FileDownloadCallback(this, callback, targetPath))
            }

            else -> {
                // Any type other than image, video, audio or file is rejected.
                callback?.onFailure(6017, "Unsupported message type for download")
            }
        }
    }

    /**
     * Keeps every other field of the existing payload; with no image payload on the message, an
     * empty one is the base. For example, THUMBNAIL with path p yields a copy whose only change is
     * thumbImagePath = p.
     */
    fun buildImagePayload(quality: MediaQuality, resolvedPath: String): ImageMessagePayload {
        val existing = (messageInfo.messagePayload as? ImageMessagePayload) ?: ImageMessagePayload()
        return when (quality) {
            MediaQuality.ORIGINAL -> existing.copy(originalImagePath = resolvedPath)
            MediaQuality.STANDARD -> existing.copy(largeImagePath = resolvedPath)
            MediaQuality.THUMBNAIL -> existing.copy(thumbImagePath = resolvedPath)
        }
    }

    /**
     * Uses the message's own payload when present and the fallback only when it is null. The
     * updaters change only a payload of their own type and pass any other through.
     */
    fun resolvePayload(fallback: MessagePayload, updater: (MessagePayload) -> MessagePayload): MessagePayload {
        return updater(messageInfo.messagePayload ?: fallback)
    }

    /**
     * Skipped when the total size is zero or negative, which also avoids division by zero.
     * Example: 500 of 1000 bytes gives 50; 1000 of 1000 gives 100, clamped to 99, so 100 is never
     * sent from here.
     */
    fun onDownloadProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        val total = progressInfo.totalSize
        if (total > 0) {
            val percent = ((progressInfo.currentSize * 100) / total).toInt().coerceIn(0, 99)
            reportDownloadProgress(percent)
        }
    }

    /**
     * Clamps again to 0..100, so any caller sending a value out of range still sends a valid
     * percentage.
     */
    fun reportDownloadProgress(payload: Int) {
        EventDispatcher.dispatch("message_media_download_progress",
            DownloadProgressEvent(messageInfo.msgID, payload.coerceIn(0, 100)))
    }

    /**
     * quality is null for audio and file downloads.
     */
    fun reportMediaDownload(quality: MediaQuality?, payload: MessagePayload) {
        EventDispatcher.dispatch("message_media_download",
            MediaDownloadEvent(messageInfo.msgID, quality, payload))
    }

    // MARK: - Download Merged Messages
    
    override fun downloadMergedMessageList(completion: MergedMessageListCompletionHandler) {
        reportActionMetrics()
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            completion.onFailure(6017, "Message not found for operation")
            return
        }
        // Requires both the merger element type and a non-null merger element before starting the
        // download.
        if ((v2Message.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_MERGER || v2Message.mergerElem == null)) {
            completion.onFailure(6017, "Not a merged message")
            return
        }
        // MergedMessageListCallback gets this instance as well as the caller's completion.
        v2Message.mergerElem.downloadMergerMessage(MergedMessageListCallback(this, completion))
    }

    /** Scans [messages] for quoted references missing inline payload and
     *  fetches their full data by msgID from the SDK. */
    suspend fun loadQuotedMessages(messages: List<MessageInfo>) {
        // Only quotes with no inline payload but a non-empty message ID are fetched; messages
        // whose quotes are already complete are left as they are.
        val pending = messages.filter {
            val q = it.quoteInfo ?: return@filter false
            q.messagePayload == null && q.msgID.isNotEmpty()
        }
        if (pending.isEmpty()) return

        // Duplicates are removed, so two messages quoting the same ID cause one lookup for that
        // ID.
        val quotedIDs = pending.mapNotNull { it.quoteInfo?.msgID }.distinct()
        val v2Quoted = if (quotedIDs.isEmpty()) {
            emptyList()
        } else {
            // Suspends until FindMessagesCallback resumes the continuation with the found SDK
            // messages.
            suspendCancellableCoroutine<List<V2TIMMessage>> { cont ->
                V2TIMManager.getMessageManager().findMessages(
                    quotedIDs,
                    FindMessagesCallback(cont)
                )
            }
        }

        // Found messages with a null ID are dropped, since they cannot be matched to a quote.
        val quotedByID = v2Quoted.mapNotNull { msg ->
            msg.msgID?.let { it to msg }
        }.toMap()

        // Each pending quote is replaced by a copy. A found message supplies its status, sender,
        // type and payload; a missing one is marked DELETED unless it already is.
        for (msg in pending) {
            val quote = msg.quoteInfo ?: continue
            val quotedMsg = quotedByID[quote.msgID]
            if (quotedMsg != null) {
                val converted = MessageConverter.convert(quotedMsg)
                msg.quoteInfo = quote.copy(
                    status = converted.status,
                    from = converted.from,
                    messageType = converted.messageType,
                    messagePayload = converted.messagePayload
                )
            } else if (quote.status != MessageStatus.DELETED) {
                // SDK can not find the quoted message.
                msg.quoteInfo = quote.copy(status = MessageStatus.DELETED)
            }
        }
    }

    /**
     * Fetches reaction summary data from the SDK for the given messages and populates
     * [MessageInfo.reactionList] on each message.
     */
    suspend fun loadReactionResults(messages: List<MessageInfo>) {
        // Messages with no raw SDK message are skipped for the request and keep their current
        // reaction list.
        val rawMessages = messages.mapNotNull { it.rawMessage }
        if (rawMessages.isEmpty()) return

        val v2Results = if (rawMessages.isEmpty()) {
            emptyList()
        } else {
            // Suspends until GetReactionsCallback resumes with one result per requested message;
            // the fixed 10 is passed to the SDK unchanged.
            suspendCancellableCoroutine<List<V2TIMMessageReactionResult>> { continuation ->
                V2TIMManager.getMessageManager().getMessageReactions(
                    rawMessages, 10, GetReactionsCallback(continuation)
                )
            }
        }

        // Results with a non-zero result code are dropped. associate keeps the last result when
        // two share a message ID, and null reaction IDs or user IDs become empty strings.
        val resultsByMsgID = v2Results
            .filter { it.resultCode == 0 }
            .associate { result ->
                result.messageID to (result.reactionList ?: emptyList()).map { v2Reaction ->
                    MessageReaction(reactionID = v2Reaction.reactionID ?: "").apply {
                        totalUserCount = v2Reaction.totalUserCount
                        reactedByMyself = v2Reaction.reactedByMyself
                        partialUserList = (v2Reaction.partialUserList ?: emptyList()).map { userInfo ->
                            UserProfile(
                                userID = userInfo.userID ?: "",
                                nickname = userInfo.nickName,
                                avatarURL = userInfo.faceUrl
                            ).apply {
                                birthday = userInfo.birthday
                            }
                        }
                    }
                }
            }
        // When nothing succeeded, every message keeps its existing reaction list.
        if (resultsByMsgID.isEmpty()) return

        // Only messages with a matching result are updated; the others keep their current list.
        for (msg in messages) {
            val list = resultsByMsgID[msg.msgID] ?: continue
            msg.reactionList = list
        }
    }
    
    // MARK: - Reactions (continued)
    
    override fun removeReaction(reactionID: String, callback: CompletionHandler?) {
        // Unlike addReaction, no usage metric is sent here.
        if (reactionID.isEmpty()) {
            callback?.onFailure(6017, "reactionID cannot be empty")
            return
        }
        
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        V2TIMManager.getMessageManager().removeMessageReaction(v2Message, reactionID, RemoveReactionCallback(callback))
    }
    
    override fun loadReactionUsers(reactionID: String, count: Int, callback: CompletionHandler?) {
        reportActionMetrics()
        if (reactionID.isEmpty()) {
            callback?.onFailure(6017, "reactionID cannot be empty")
            return
        }
        
        // Rejects negative counts too, though the message names only zero.
        if (count <= 0) {
            callback?.onFailure(6017, "count cannot be 0")
            return
        }
        
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // Stored before the request so loadMoreReactionUsers can reuse the same reaction and page
        // size; the first page always starts at offset 0.
        currentReactionID = reactionID
        reactionUsersCount = count
        V2TIMManager.getMessageManager().getAllUserListOfMessageReaction(
            v2Message,
            reactionID,
            0,
            count,
            ReactionUsersCallback(this, callback)
        )
    }
    
    override fun loadMoreReactionUsers(callback: CompletionHandler?) {
        // When the flag shows no more users, this reports success without a request.
        if (!_hasMoreReactionUsers.value) {
            callback?.onSuccess()
            return
        }
        
        if (currentReactionID.isEmpty()) {
            callback?.onFailure(6017, "Please call loadReactionUsers first")
            return
        }
        
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // Continues from reactionUsersCursor with the page size saved by loadReactionUsers;
        // MoreReactionUsersCallback receives this instance.
        V2TIMManager.getMessageManager().getAllUserListOfMessageReaction(
            v2Message,
            currentReactionID,
            reactionUsersCursor,
            reactionUsersCount,
            MoreReactionUsersCallback(this, callback)
        )
    }
    
    // MARK: - Read/Unread Members
    
    override fun loadReadMembers(count: Int, callback: CompletionHandler?) {
        reportActionMetrics()
        // The count check comes before the message lookup, so a bad count fails even on a missing
        // message.
        if (count <= 0) {
            callback?.onFailure(6017, "count cannot be 0")
            return
        }
        
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // Remembered as the page size for loadMoreMembers(isUnreadUser = false).
        readMembersCount = count
        // Filter 0 selects members who have read the message
        V2TIMManager.getMessageManager().getGroupMessageReadMemberList(
            v2Message,
            0,
            0,
            count,
            LoadReadMembersCallback(callback, this)
        )
    }
    
    override fun loadUnreadMembers(count: Int, callback: CompletionHandler?) {
        reportActionMetrics()
        if (count <= 0) {
            callback?.onFailure(6017, "count cannot be 0")
            return
        }
        
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // Remembered as the page size for loadMoreMembers(isUnreadUser = true).
        unreadMembersCount = count
        // Filter 1 selects members who have not read the message
        V2TIMManager.getMessageManager().getGroupMessageReadMemberList(
            v2Message,
            1,
            0,
            count,
            LoadUnreadMembersCallback(callback, this)
        )
    }
    
    /**
     * One method serves both lists; isUnreadUser picks which flag, cursor, page size and SDK
     * filter are used.
     */
    override fun loadMoreMembers(isUnreadUser: Boolean, callback: CompletionHandler?) {
        val isRead = !isUnreadUser
        val hasMore = if (isRead) _hasMoreReadMembers.value else _hasMoreUnreadMembers.value
        // An exhausted list reports success without an SDK request.
        if (!hasMore) {
            callback?.onSuccess()
            return
        }
        
        val v2Message = messageInfo.rawMessage
        if (v2Message == null) {
            callback?.onFailure(6017, "Message not found for operation")
            return
        }
        
        // 0 = read members, 1 = unread members
        val filter = if (isRead) 0 else 1
        
        // Example: after loadReadMembers(20), a read-list call here passes filter 0,
        // readMembersCursor and a page size of 20.
        val cursor = if (isRead) readMembersCursor else unreadMembersCursor
        val count = if (isRead) readMembersCount else unreadMembersCount
        
        V2TIMManager.getMessageManager().getGroupMessageReadMemberList(
            v2Message,
            filter,
            cursor,
            count,
            LoadMoreMembersCallback(callback, isRead, this)
        )
    }
    
    // Utility

    /** Sends a one-shot atomic action usage metric for this message action instance. */
    fun reportActionMetrics() {
        // The flag is set before reporting, so each instance reports MESSAGE_ACTION at most once,
        // however many actions run.
        if (metricsReported) return
        metricsReported = true
        DataReport.reportAtomicMetrics(AtomicMetrics.MESSAGE_ACTION)
    }

}
