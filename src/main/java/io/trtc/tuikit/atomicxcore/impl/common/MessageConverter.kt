/*
 * Maps IM SDK messages to MessageInfo. The element type picks a MessageType, and that type picks
 * which element is read into a payload. Status code, sender, conversation kind and reply quote are
 * converted alongside, and the raw message is kept for callers. It also converts user profiles and
 * chooses a local file path for media. Every function is stateless.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationType
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.message.AudioMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.CustomMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.FaceMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.FileMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.ImageMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MergedMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessageQuoteInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.api.message.TextMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.VideoMessagePayload
import org.json.JSONObject
import java.io.File

/** Turns the IM SDK's messages and users into the library's MessageInfo and UserProfile. */
object MessageConverter {
    /** Key of the quoted message in a reply's cloudCustomData (msgID, sender, sequence, time). */
    const val QUOTE_KEY = "messageReply"

    /**
     * Same result as toMessageInfo.
     */
    fun convert(msg: V2TIMMessage): MessageInfo = toMessageInfo(msg)

    fun toMessageInfo(msg: V2TIMMessage): MessageInfo {
        // The type is derived once and reused for the payload, so TIPS and UNKNOWN messages get a
        // null payload.
        val type = messageType(msg.elemType)
        // A group message is addressed to its group ID and any other to the peer's userID; sender
        // is null when the SDK gives no sender.
        return MessageInfo(
            msgID = msg.msgID ?: "",
            messageType = type,
            messagePayload = payload(msg, type),
            status = status(msg.status),
            from = msg.sender,
            to = msg.groupID ?: msg.userID,
            sender = msg.sender?.let { UserProfile(it, msg.nickName, msg.faceUrl) },
            conversationType = if (msg.groupID.isNullOrEmpty()) ConversationType.C2C else ConversationType.GROUP,
            isSelf = msg.isSelf,
            sequence = msg.seq,
            timestamp = msg.timestamp,
            quoteInfo = quoteInfo(msg.cloudCustomData),
            needReadReceipt = msg.isNeedReadReceipt,
            isExtensionEnabled = msg.isSupportMessageExtension,
            revokerInfo = msg.revokerInfo?.let { toUserProfile(it) },
            revokeReason = msg.revokeReason,
            rawMessage = msg,
        )
    }

    /**
     * A null userID becomes empty, and birthday is copied after construction.
     */
    fun toUserProfile(info: V2TIMUserFullInfo): UserProfile =
        UserProfile(info.userID ?: "", info.nickName, info.faceUrl).apply { birthday = info.birthday }

    /**
     * Same result as toUserProfile.
     */
    fun convertUser(info: V2TIMUserFullInfo): UserProfile = toUserProfile(info)

    /**
     * Any element type not listed becomes UNKNOWN and therefore carries no payload.
     */
    fun messageType(elemType: Int): MessageType = when (elemType) {
        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> MessageType.TEXT
        V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> MessageType.CUSTOM
        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> MessageType.IMAGE
        V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> MessageType.AUDIO
        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> MessageType.VIDEO
        V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> MessageType.FILE
        V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> MessageType.FACE
        V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> MessageType.TIPS
        V2TIMMessage.V2TIM_ELEM_TYPE_MERGER -> MessageType.MERGED
        else -> MessageType.UNKNOWN
    }

    /**
     * Unlisted status codes fall back to INIT, and a locally revoked message reads as REVOKED.
     */
    fun status(status: Int): MessageStatus = when (status) {
        V2TIMMessage.V2TIM_MSG_STATUS_SENDING -> MessageStatus.SENDING
        V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC -> MessageStatus.SEND_SUCCESS
        V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL -> MessageStatus.SEND_FAIL
        V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED -> MessageStatus.DELETED
        V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED -> MessageStatus.LOCAL_IMPORTED
        V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED -> MessageStatus.REVOKED
        else -> MessageStatus.INIT
    }

    /**
     * Each branch reads only the element matching the type. A missing element yields null rather
     * than an empty payload, except TEXT, which falls back to empty text.
     */
    private fun payload(msg: V2TIMMessage, type: MessageType): MessagePayload? = when (type) {
        MessageType.TEXT -> TextMessagePayload(msg.textElem?.text ?: "")
        MessageType.CUSTOM -> msg.customElem?.let {
            // Custom data and extension bytes are decoded with Kotlin's String(ByteArray), which
            // uses UTF-8.
            CustomMessagePayload(it.data?.let { d -> String(d) } ?: "", it.description, it.extension?.let { e -> String(e) })
        }
        MessageType.FACE -> msg.faceElem?.let { FaceMessagePayload(it.index, it.data?.let { d -> String(d) }) }
        MessageType.IMAGE -> msg.imageElem?.let { elem ->
            fun image(type: Int) = elem.imageList.firstOrNull { it.type == type }
            val origin = image(V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN)
            // Without an original entry, the width, height and size are 0. Here and for audio,
            // video and file, local paths are exposed only for messages this user sent, while
            // received ones carry URLs alone.
            ImageMessagePayload(
                originalImageWidth = origin?.width ?: 0,
                originalImageHeight = origin?.height ?: 0,
                originalImageSize = origin?.size ?: 0,
                originalImagePath = elem.path?.takeIf { msg.isSelf },
                originalImageURL = origin?.url,
                largeImageURL = image(V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE)?.url,
                thumbImageURL = image(V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB)?.url,
            )
        }
        MessageType.AUDIO -> msg.soundElem?.let {
            AudioMessagePayload(it.dataSize, it.duration, it.path?.takeIf { msg.isSelf }, it.url)
        }
        MessageType.VIDEO -> msg.videoElem?.let {
            VideoMessagePayload(
                it.videoType, it.videoSize, it.duration, it.videoPath?.takeIf { msg.isSelf }, it.videoUrl,
                it.snapshotWidth, it.snapshotHeight, it.snapshotPath?.takeIf { msg.isSelf }, it.snapshotUrl
            )
        }
        MessageType.FILE -> msg.fileElem?.let {
            FileMessagePayload(it.fileName, it.fileSize, it.path?.takeIf { msg.isSelf }, it.url)
        }
        // A null title becomes empty.
        MessageType.MERGED -> msg.mergerElem?.let { MergedMessagePayload(it.title ?: "", it.abstractList) }
        else -> null
    }

    private fun quoteInfo(cloudCustomData: String?): MessageQuoteInfo? {
        // A cloudCustomData that is null, is not JSON, or lacks the messageReply object gives no
        // quote, because runCatching swallows the parse error.
        val reply = cloudCustomData?.let { runCatching { JSONObject(it).optJSONObject(QUOTE_KEY) }.getOrNull() } ?: return null
        // optString and optLong give empty and 0 for absent fields. An empty sender becomes null,
        // but an empty messageID stays empty. For example, {"messageReply":{"messageID":"a"}}
        // gives msgID a, from null, sequence 0 and timestamp 0.
        return MessageQuoteInfo(
            msgID = reply.optString("messageID"),
            from = reply.optString("messageSender").ifEmpty { null },
            sequence = reply.optLong("messageSequence"),
            timestamp = reply.optLong("messageTime"),
        )
    }

    /**
     * Where a media file of a message lives on this device: [candidate] when that file is already there (then
     * [onCached] runs), else a file named after [uuid] in the app's cache folder for [type].
     */
    fun resolveLocalPath(type: MessageType, candidate: String?, uuid: String?, prefix: String?, onCached: () -> Unit): String {
        // The candidate is used only if it names an existing regular file, so a directory or a
        // stale path falls through.
        if (!candidate.isNullOrEmpty() && File(candidate).isFile) {
            onCached()
            return candidate
        }
        // The folder is java.io.tmpdir/atomicx_message/ followed by the type name in lowercase,
        // for example atomicx_message/image for IMAGE.
        val folder = File(System.getProperty("java.io.tmpdir"), "atomicx_message/" + type.name.lowercase())
        // Creates any missing folders; an existing folder is left as it is.
        folder.mkdirs()
        // The name is the prefix plus the uuid, so prefix "thumb_" and uuid "u1" give thumb_u1.
        // Without a uuid the current nanoTime is used instead. Only the path is returned; the file
        // is not created.
        return File(folder, (prefix ?: "") + (uuid ?: System.nanoTime().toString())).path
    }
}
