/*
 * Turns the IM SDK's callbacks for single-message actions into calls on the app's completion
 * handlers and into EventDispatcher events that the message list stores apply. On success, an
 * action callback may first dispatch an event (revoke, delete, pin, speech to text, translation)
 * and then call onSuccess. Download callbacks send progress and the finished payload through
 * MessageActionImpl. The paging callbacks write reaction users and read or unread members straight
 * into MessageActionImpl's flows and cursors. The continuation callbacks resume a waiting
 * coroutine instead of calling a handler. Every other failure reaches onFailure with a null
 * description turned into an empty string.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMessageReadMemberList
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageExtensionResult
import com.tencent.imsdk.v2.V2TIMMessageReactionResult
import com.tencent.imsdk.v2.V2TIMMessageReactionUserResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.message.AudioMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.FileMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MediaQuality
import io.trtc.tuikit.atomicxcore.api.message.MergedMessageListCompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessagePayload
import io.trtc.tuikit.atomicxcore.api.message.VideoMessagePayload
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.EventDispatcher
import io.trtc.tuikit.atomicxcore.impl.common.MessageConverter
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** "message_media_download_progress": how far (0..100) the download of a message's media is. */
data class DownloadProgressEvent(val messageID: String, val progress: Int)

/** "message_media_download": the message's payload with the downloaded file's local path set. */
data class MediaDownloadEvent(val messageID: String, val quality: MediaQuality?, val payload: MessagePayload)

/** Ends an action in its completion handler; [onDone] runs first on success (for example to announce the change). */
internal open class ActionCallback(
    private val completion: CompletionHandler?,
    private val onDone: () -> Unit = {},
) : V2TIMCallback {
    // onDone runs before the handler, so list stores have received the event before the caller
    // hears of success. On error onDone is not run.
    override fun onSuccess() {
        onDone()
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }
}

/**
 * The revoke event carries only messageID, so ImMessageListener passes null for both operator and
 * reason.
 */
internal class RevokeMessageCallback(msgID: String, completion: CompletionHandler?) :
    ActionCallback(completion, { EventDispatcher.dispatch("message_revoke", mapOf("messageID" to msgID)) })

/**
 * The single ID is wrapped in a list, the same shape DeleteMessagesCallback sends, so list stores
 * handle single and batch deletes alike.
 */
internal class DeleteMessageCallback(msgID: String, completion: CompletionHandler?) :
    ActionCallback(completion, { EventDispatcher.dispatch("message_delete", mapOf("messageIDList" to listOf(msgID))) })

/**
 * The pin event has no "message" entry, so ImMessageListener gives setMessagePinned a null
 * message.
 */
internal class PinMessageCallback(msgID: String, groupID: String, isPinned: Boolean, completion: CompletionHandler?) :
    ActionCallback(completion, {
        EventDispatcher.dispatch("message_pin", mapOf("messageID" to msgID, "groupID" to groupID, "isPinned" to isPinned))
    })

/**
 * Reaction changes dispatch no event; only the handler is told.
 */
internal class AddReactionCallback(completion: CompletionHandler?) : ActionCallback(completion)

internal class RemoveReactionCallback(completion: CompletionHandler?) : ActionCallback(completion)

/** Set or delete extensions: succeeds when every key did, else fails with the first key's error. */
internal open class SetExtensionsCallback(private val completion: CompletionHandler?) :
    V2TIMValueCallback<List<V2TIMMessageExtensionResult>> {
    // A null result list counts as success. For example, result codes [0, 7, 0] fail with 7 and
    // that entry's resultInfo, while [0, 0] succeeds.
    override fun onSuccess(results: List<V2TIMMessageExtensionResult>?) {
        val failed = results?.firstOrNull { it.resultCode != 0 }
        if (failed != null) completion?.onFailure(failed.resultCode, failed.resultInfo ?: "") else completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }
}

/**
 * Deletion is checked key by key in the same way as setting.
 */
internal class DeleteExtensionsCallback(completion: CompletionHandler?) : SetExtensionsCallback(completion)

internal class ConvertVoiceToTextCallback(
    private val completion: CompletionHandler?,
    private val msgID: String,
    private val language: String,
) : V2TIMValueCallback<String> {
    /**
     * The event goes out before onSuccess; a null text is sent as an empty asrText.
     */
    override fun onSuccess(text: String?) {
        EventDispatcher.dispatch("voice_convert_to_text", mapOf("messageID" to msgID, "language" to language, "asrText" to (text ?: "")))
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }
}

internal class TranslateTextCallback(
    private val completion: CompletionHandler?,
    private val msgID: String,
    private val targetLanguage: String,
) : V2TIMValueCallback<HashMap<String, String>> {
    /**
     * A null result becomes an empty map, so ImMessageListener's cast of translatedTextMap to a
     * Map still succeeds.
     */
    override fun onSuccess(translations: HashMap<String, String>?) {
        EventDispatcher.dispatch("message_translate", mapOf(
            "messageID" to msgID, "targetLanguage" to targetLanguage, "translatedTextMap" to (translations ?: emptyMap<String, String>())
        ))
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }
}

/** A media download: progress to the store, then the payload with the local path as "message_media_download". */
internal open class MediaDownloadCallback(
    private val action: MessageActionImpl,
    private val completion: CompletionHandler?,
    private val quality: MediaQuality?,
    private val payload: () -> MessagePayload,
) : V2TIMDownloadCallback {
    /**
     * Progress is handed to MessageActionImpl as the SDK reports it; the handler hears nothing
     * until the download ends.
     */
    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) = action.onDownloadProgress(progressInfo)

    /**
     * payload is a lambda, so the payload is built only once the download succeeds, not when the
     * callback is created. It is reported before onSuccess.
     */
    override fun onSuccess() {
        action.reportMediaDownload(quality, payload())
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }
}

/**
 * The requested image quality selects which image payload buildImagePayload fills with the path.
 */
internal class ImageDownloadCallback(action: MessageActionImpl, quality: MediaQuality, path: String, completion: CompletionHandler?) :
    MediaDownloadCallback(action, completion, quality, { action.buildImagePayload(quality, path) })

/**
 * A video's snapshot is reported as THUMBNAIL, while the video itself uses the caller's quality,
 * which may be null.
 */
internal class VideoSnapshotDownloadCallback(action: MessageActionImpl, completion: CompletionHandler?, path: String) :
    MediaDownloadCallback(action, completion, MediaQuality.THUMBNAIL, {
        action.resolvePayload(VideoMessagePayload(), VideoPayloadUrlSetter(path))
    })

internal class VideoDownloadCallback(action: MessageActionImpl, quality: MediaQuality?, completion: CompletionHandler?, path: String) :
    MediaDownloadCallback(action, completion, quality, {
        action.resolvePayload(VideoMessagePayload(), VideoPayloadCopyFunction(path))
    })

/**
 * Audio and file downloads have no quality, so their events carry null.
 */
internal class AudioDownloadCallback(action: MessageActionImpl, completion: CompletionHandler?, path: String) :
    MediaDownloadCallback(action, completion, null, {
        action.resolvePayload(AudioMessagePayload(), AudioPayloadCopyFunction(path))
    })

internal class FileDownloadCallback(action: MessageActionImpl, completion: CompletionHandler?, path: String) :
    MediaDownloadCallback(action, completion, null, {
        action.resolvePayload(FileMessagePayload(), FilePathPayloadMapper(path))
    })

/** The messages of a merged message, with their quotes and reactions filled in (MergedMessageListLoader). */
internal class MergedMessageListCallback(
    private val action: MessageActionImpl,
    private val completion: MergedMessageListCompletionHandler,
) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(messages: List<V2TIMMessage>?) {
        // Messages are converted at once; quotes and reactions are then filled in within
        // action.scope.
        val list = (messages ?: emptyList()).map { MessageConverter.convert(it) }
        action.scope.launch {
            // Any exception from the loader becomes onFailure. An ErrorCodeException keeps its
            // code and anything else reports -1. For example, a thrown ErrorCodeException with
            // code 6017 reaches the handler as 6017.
            runCatching { MergedMessageListLoader(completion, list, action)() }
                .onFailure { completion.onFailure((it as? ErrorCodeException)?.code ?: -1, it.message ?: "") }
        }
    }

    override fun onError(code: Int, desc: String?) {
        completion.onFailure(code, desc ?: "")
    }
}

/** Resumes a coroutine waiting for an SDK value; a failure resumes it with an ErrorCodeException. */
internal open class ValueContinuationCallback<T>(private val continuation: CancellableContinuation<T>) : V2TIMValueCallback<T> {
    override fun onSuccess(value: T) = continuation.resume(value)

    /**
     * The failure is thrown at the suspended caller as an ErrorCodeException carrying the SDK code
     * and description.
     */
    override fun onError(code: Int, desc: String?) = continuation.resumeWithException(ErrorCodeException(code, desc))
}

/**
 * Subclasses only fix T.
 */
internal class FindMessagesCallback(continuation: CancellableContinuation<List<V2TIMMessage>>) :
    ValueContinuationCallback<List<V2TIMMessage>>(continuation)

internal class GetReactionsCallback(continuation: CancellableContinuation<List<V2TIMMessageReactionResult>>) :
    ValueContinuationCallback<List<V2TIMMessageReactionResult>>(continuation)

/** A page of a reaction's users: the first page replaces the list, later ones append. */
internal open class ReactionUsersCallback(
    private val action: MessageActionImpl,
    private val completion: CompletionHandler?,
    private val append: Boolean = false,
) : V2TIMValueCallback<V2TIMMessageReactionUserResult> {
    /**
     * The list, cursor and hasMore flag all come from the same page. For example, a first page of
     * 20 users with isFinished false sets 20 users and hasMore true; an appended page of 5 then
     * makes 25.
     */
    override fun onSuccess(result: V2TIMMessageReactionUserResult) {
        val users = result.userInfoList.map { MessageConverter.toUserProfile(it) }
        action._reactionUsers.value = if (append) action._reactionUsers.value + users else users
        // The next appended request continues from nextSeq.
        action.reactionUsersCursor = result.nextSeq
        action._hasMoreReactionUsers.value = !result.isFinished
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }
}

/**
 * The only reaction-user variant that appends.
 */
internal class MoreReactionUsersCallback(action: MessageActionImpl, completion: CompletionHandler?) :
    ReactionUsersCallback(action, completion, append = true)

/** A page of a group message's read (isRead) or unread members: the first page replaces the list, later ones append. */
internal open class LoadMoreMembersCallback(
    private val completion: CompletionHandler?,
    private val isRead: Boolean,
    private val action: MessageActionImpl,
    private val append: Boolean = true,
) : V2TIMValueCallback<V2TIMGroupMessageReadMemberList> {
    /**
     * Members with a null userID get an empty ID from member below.
     */
    override fun onSuccess(result: V2TIMGroupMessageReadMemberList) {
        val members = result.memberInfoList.map { member(it) }
        // isRead selects the list here and the cursor and hasMore pair written below.
        val list = if (isRead) action._readMembers else action._unreadMembers
        // For example, 10 members already loaded plus a page of 10 gives 20 when appending, and
        // just the new 10 otherwise.
        list.value = if (append) list.value + members else members
        if (isRead) {
            action.readMembersCursor = result.nextSeq
            action._hasMoreReadMembers.value = !result.isFinished
        } else {
            action.unreadMembersCursor = result.nextSeq
            action._hasMoreUnreadMembers.value = !result.isFinished
        }
        completion?.onSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        completion?.onFailure(code, desc ?: "")
    }

    private fun member(info: V2TIMGroupMemberInfo) =
        GroupMember(info.userID ?: "", info.nickName, info.friendRemark, info.nameCard, info.faceUrl)
}

/**
 * Only these two variants replace the list; the base class default appends.
 */
internal class LoadReadMembersCallback(completion: CompletionHandler?, action: MessageActionImpl) :
    LoadMoreMembersCallback(completion, true, action, append = false)

internal class LoadUnreadMembersCallback(completion: CompletionHandler?, action: MessageActionImpl) :
    LoadMoreMembersCallback(completion, false, action, append = false)
