/*
 * Two stand-alone helpers over message data: one drops deleted messages and marks quotes pointing
 * at them as deleted, the other tells whether an SDK message belongs to a conversation ID in c2c_
 * or group_ form.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus

fun markDeletedQuotes(items: List<MessageInfo>, deletedMsgIds: Set<String>): ArrayList<MessageInfo> =
    items.filter { message -> message.msgID !in deletedMsgIds }
        .mapTo(ArrayList()) { message ->
            val quoteInfo = message.quoteInfo
            // Example: deleting m1 removes m1, and m2, which quotes m1, gets a DELETED quote copy.
            if (quoteInfo != null && quoteInfo.msgID in deletedMsgIds && quoteInfo.status != MessageStatus.DELETED) {
                return@mapTo message.copy(quoteInfo = quoteInfo.copy(status = MessageStatus.DELETED))
            }
            message
        }

fun V2TIMMessage.isConversationMessage(conversationID: String): Boolean {
    val targetC2C = if (conversationID.startsWith("c2c_")) conversationID.removePrefix("c2c_") else null
    val targetGroup = if (conversationID.startsWith("group_")) conversationID.removePrefix("group_") else null
    // Group ID is checked first, so a message with a groupID can never match a c2c_ conversation.
    return when {
        !groupID.isNullOrEmpty() -> groupID == targetGroup
        !userID.isNullOrEmpty() -> userID == targetC2C
        else -> false
    }
}
