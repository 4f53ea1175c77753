/*
 * Turns the SDK's batch reaction results into MessageReaction lists and stores them on the
 * matching messages. onSuccess keeps only results with resultCode 0, keys them by message ID and
 * replaces reactionList on each message found in that map. Messages absent from it, including
 * those whose result failed, keep their old reactions, and errors are only printed.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessageReactionResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.message.MessageReaction
import kotlinx.coroutines.flow.update

internal class MessageReactionsCallback(
    private val store: MessageListStoreImpl,
) : V2TIMValueCallback<List<V2TIMMessageReactionResult>> {
    override fun onSuccess(data: List<V2TIMMessageReactionResult>?) {
        // If two results share a messageID, associate keeps the last one; a null reaction ID
        // becomes an empty string, and a null reaction or user list becomes empty.
        val reactionsByMessageId = (data ?: emptyList())
            .filter { item -> item.resultCode == 0 }
            .associate { item ->
                item.messageID to (item.reactionList ?: emptyList())
                    .map { reaction ->
                        MessageReaction(reactionID = reaction.reactionID ?: "").apply {
                            totalUserCount = reaction.totalUserCount
                            reactedByMyself = reaction.reactedByMyself
                            partialUserList = (reaction.partialUserList ?: emptyList())
                                .map { userInfo ->
                                    UserProfile(userInfo.userID ?: "", userInfo.nickName, userInfo.faceUrl)
                                        .apply { birthday = userInfo.birthday }
                                }
                        }
                    }
            }
        if (reactionsByMessageId.isEmpty()) return
        // The whole reactionList is replaced, not merged, so reactions missing from a successful
        // result disappear.
        store.messageList.update { messages -> messages.map { messageInfo ->
            reactionsByMessageId[messageInfo.msgID]?.let { reactions -> messageInfo.copy(reactionList = reactions) } ?: messageInfo
        } }
    }

    override fun onError(code: Int, desc: String?) {
        println("[MessageListStore] Failed to get message reactions: code=$code, desc=${desc ?: ""}")
    }

}
