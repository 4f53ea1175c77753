/*
 * Builds an IM SDK message from a send payload and sends it to the conversation named by
 * conversationId. sendMessage checks the payload's required text or paths, creates the raw message
 * and wraps it in a MessageInfo with the send options. send then picks c2c or group from the ID
 * prefix and sets read receipt, extension and quote data on the raw message. It dispatches a
 * SENDING copy and hands the raw message to the SDK. Both entry points report bad input as code
 * 6017 through the handler and return without sending.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationType
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageQuoteInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.SendMessageOption
import io.trtc.tuikit.atomicxcore.api.message.SendMessagePayload
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.MessageConverter
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * Sends messages into one conversation ("c2c_<userID>" or "group_<groupID>"). Each send is announced as
 * "onMessageSendBegin" and ends in "onMessageSendSuccess"/"onMessageSendFailed" (SendMessageCallback), which the
 * conversation's MessageListStore follows.
 */
internal class MessageInputStoreImpl(internal val conversationId: String) : MessageInputStore() {

    override fun sendMessage(message: SendMessagePayload, sendOptions: SendMessageOption?, completion: CompletionHandler?) {
        val manager = V2TIMManager.getMessageManager()
        // Reports an empty field as 6017 and returns false, which makes the branch return from
        // sendMessage. For video, && stops at the first empty field, so only one failure is
        // reported.
        fun required(value: String, name: String): Boolean {
            if (value.isEmpty()) completion?.onFailure(6017, "$name cannot be empty")
            return value.isNotEmpty()
        }
        // Face payloads have no required field and are never rejected here.
        val raw: V2TIMMessage = when (message) {
            is SendMessagePayload.TextSendMessagePayload ->
                if (required(message.text, "text")) manager.createTextMessage(message.text) else return
            is SendMessagePayload.ImageSendMessagePayload ->
                if (required(message.imagePath, "imagePath")) manager.createImageMessage(message.imagePath) else return
            is SendMessagePayload.AudioSendMessagePayload ->
                if (required(message.audioFilePath, "audioFilePath")) {
                    manager.createSoundMessage(message.audioFilePath, message.duration)
                } else return
            is SendMessagePayload.VideoSendMessagePayload ->
                if (required(message.videoFilePath, "videoFilePath") && required(message.snapshotPath, "snapshotPath")) {
                    manager.createVideoMessage(message.videoFilePath, message.videoType, message.duration, message.snapshotPath)
                } else return
            is SendMessagePayload.FileSendMessagePayload ->
                if (required(message.filePath, "filePath")) manager.createFileMessage(message.filePath, message.fileName) else return
            is SendMessagePayload.CustomSendMessagePayload ->
                if (required(message.customData, "customData")) {
                    // customData and extensionInfo reach the SDK as UTF-8 bytes from toByteArray.
                    manager.createCustomMessage(
                        message.customData.toByteArray(), message.description, message.extensionInfo?.toByteArray()
                    )
                } else return
            is SendMessagePayload.FaceSendMessagePayload -> manager.createFaceMessage(message.index, message.data.toByteArray())
        }
        // Without options, read receipt and extensions are off and there is no push info or quote.
        val info = MessageInfo(
            needReadReceipt = sendOptions?.needReadReceipt ?: false,
            isExtensionEnabled = sendOptions?.isExtensionEnabled ?: false,
            offlinePushInfo = sendOptions?.offlinePushInfo,
            rawMessage = raw,
        )
        // onlineUserOnly is false for every message sent through sendMessage.
        send(info, false, sendOptions?.quoteMessage, completion)
    }

    /** Sends a message made by the SDK ([MessageInfo.rawMessage]), as a reply to [quote] when given. */
    internal fun send(message: MessageInfo, onlineUserOnly: Boolean, quote: MessageInfo?, completion: CompletionHandler?) {
        val raw = message.rawMessage
        // Checked first, so a MessageInfo without a raw message fails before the conversation ID
        // is parsed.
        if (raw == null) {
            completion?.onFailure(6017, "MessageInfo.rawMessage cannot be null")
            return
        }
        // At most one of receiver and groupID is non-null, chosen by prefix. For example,
        // "c2c_alice" gives receiver alice and groupID null, while an ID with neither prefix, such
        // as "alice", fails below.
        val receiver = conversationId.takeIf { it.startsWith("c2c_") }?.removePrefix("c2c_")
        val groupID = conversationId.takeIf { it.startsWith("group_") }?.removePrefix("group_")
        if (receiver.isNullOrEmpty() && groupID.isNullOrEmpty()) {
            completion?.onFailure(6017, "conversationID must be c2c_<userID> or group_<groupID>")
            return
        }
        // The flags are set before the conversion below, so the SENDING copy reflects them.
        raw.needReadReceipt = message.needReadReceipt
        raw.supportMessageExtension = message.isExtensionEnabled
        // A quote replaces any cloudCustomData the raw message had with a JSON object that holds
        // only the quote under QUOTE_KEY.
        if (quote != null) {
            raw.cloudCustomData = JSONObject().put(
                MessageConverter.QUOTE_KEY,
                JSONObject().put("messageID", quote.msgID).put("messageSender", quote.from)
                    .put("messageSequence", quote.sequence).put("messageTime", quote.timestamp)
            ).toString()
        }
        // This copy is what list stores append and later update by msgID. to is the group ID for a
        // group and the receiver otherwise.
        val sending = MessageConverter.toMessageInfo(raw).copy(
            status = MessageStatus.SENDING,
            to = groupID ?: receiver,
            conversationType = if (groupID != null) ConversationType.GROUP else ConversationType.C2C,
            offlinePushInfo = message.offlinePushInfo,
            quoteInfo = quote?.let {
                MessageQuoteInfo(it.msgID, it.status, it.from, it.messageType, it.messagePayload, it.sequence, it.timestamp)
            },
        )
        // Dispatched before the SDK call, so list stores hold the message before any send result
        // can arrive.
        EventDispatcher.dispatch("onMessageSendBegin", mapOf(
            "conversationID" to conversationId,
            "messageID" to sending.msgID,
            "message" to sending,
        ))
        // A holder seeded with raw and handed to SendMessageCallback together with the SENDING
        // copy.
        val fallback = Ref.ObjectRef<V2TIMMessage>().apply { element = raw }
        V2TIMManager.getMessageManager().sendMessage(
            raw, receiver, groupID, 0, onlineUserOnly, null, SendMessageCallback(sending, this, fallback, completion)
        )
    }
}
