/*
 * Wraps a message listener in a WeakReference and forwards eight SDK message callbacks to it with
 * their arguments unchanged. Once the wrapped listener is collected, every callback does nothing,
 * while the adapter itself stays registered with the SDK. Callbacks not overridden here keep the
 * base class behaviour and are not forwarded.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageExtension
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import java.lang.ref.WeakReference

/**
 * Registered with the SDK in a store's place: hands each message event on to the store's listener while it is
 * alive, so the SDK's listener list does not keep the store.
 */
class AdvancedMsgListenerAdapter(handler: V2TIMAdvancedMsgListener) : V2TIMAdvancedMsgListener() {
    /**
     * The adapter keeps no strong reference, so the handler must be held elsewhere; otherwise it
     * can be collected and events go nowhere.
     */
    private val handler = WeakReference(handler)

    /**
     * get() is read on each call, so a handler collected between events misses only the later
     * ones.
     */
    override fun onRecvNewMessage(msg: V2TIMMessage) {
        handler.get()?.onRecvNewMessage(msg)
    }

    override fun onRecvMessageModified(msg: V2TIMMessage) {
        handler.get()?.onRecvMessageModified(msg)
    }

    override fun onRecvMessageRevoked(msgID: String?, operateUser: V2TIMUserFullInfo?, reason: String?) {
        handler.get()?.onRecvMessageRevoked(msgID, operateUser, reason)
    }

    override fun onRecvMessageReadReceipts(receiptList: List<V2TIMMessageReceipt>) {
        handler.get()?.onRecvMessageReadReceipts(receiptList)
    }

    override fun onRecvMessageExtensionsChanged(msgID: String, extensions: List<V2TIMMessageExtension>) {
        handler.get()?.onRecvMessageExtensionsChanged(msgID, extensions)
    }

    override fun onRecvMessageExtensionsDeleted(msgID: String, extensionKeys: List<String>) {
        handler.get()?.onRecvMessageExtensionsDeleted(msgID, extensionKeys)
    }

    override fun onRecvMessageReactionsChanged(changeInfos: List<V2TIMMessageReactionChangeInfo>) {
        handler.get()?.onRecvMessageReactionsChanged(changeInfos)
    }

    override fun onGroupMessagePinned(groupID: String?, message: V2TIMMessage?, isPinned: Boolean, opUser: V2TIMGroupMemberInfo?) {
        handler.get()?.onGroupMessagePinned(groupID, message, isPinned, opUser)
    }
}
