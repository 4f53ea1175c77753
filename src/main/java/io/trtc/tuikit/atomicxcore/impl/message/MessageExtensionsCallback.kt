/*
 * Receives the SDK's extension list for one message and writes it into the store: onSuccess turns
 * each SDK extension into a MessageExtension and replaces extensionList on every entry whose msgID
 * equals the requested message's, leaving other entries as they are. A failure is only printed,
 * and the list stays unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessageExtension
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.message.MessageExtension
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import kotlinx.coroutines.flow.update

internal class MessageExtensionsCallback(
    private val store: MessageListStoreImpl,
    private val message: MessageInfo,
) : V2TIMValueCallback<List<V2TIMMessageExtension>> {
    override fun onSuccess(data: List<V2TIMMessageExtension>?) {
        // A null result counts as no extensions, so the matching message ends up with an empty
        // extensionList.
        val extensions = data ?: emptyList()
        store.messageList.update { messages -> messages.map { messageInfo ->
            if (messageInfo.msgID == message.msgID) {
                messageInfo.copy(extensionList = extensions.filterIsInstance<V2TIMMessageExtension>().map { extension ->
                    MessageExtension().also { model ->
                        model.extensionKey = extension.extensionKey
                        model.extensionValue = extension.extensionValue
                    }
                })
            } else messageInfo
        } }
    }

    override fun onError(code: Int, desc: String?) {
        println("[MessageListStore] Failed to get message extensions: code=$code, desc=${desc ?: ""}")
    }
}
