package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import java.lang.ref.WeakReference

/**
 * Registered with the SDK in a store's place: hands each friend event on to the store's handler while the
 * handler is alive, so the SDK's listener list does not keep the store.
 */
class FriendListenerAdapter(handler: V2TIMFriendshipListener) : V2TIMFriendshipListener() {
    private val handler = WeakReference(handler)

    override fun onFriendApplicationListAdded(applicationList: List<V2TIMFriendApplication>) {
        handler.get()?.onFriendApplicationListAdded(applicationList)
    }

    override fun onFriendApplicationListDeleted(userIDList: List<String>) {
        handler.get()?.onFriendApplicationListDeleted(userIDList)
    }

    override fun onFriendListAdded(users: List<V2TIMFriendInfo>) {
        handler.get()?.onFriendListAdded(users)
    }

    override fun onFriendListDeleted(userList: List<String>) {
        handler.get()?.onFriendListDeleted(userList)
    }

    override fun onFriendInfoChanged(infoList: List<V2TIMFriendInfo>) {
        handler.get()?.onFriendInfoChanged(infoList)
    }

    override fun onBlackListAdd(infoList: List<V2TIMFriendInfo>) {
        handler.get()?.onBlackListAdd(infoList)
    }

    override fun onBlackListDeleted(userList: List<String>) {
        handler.get()?.onBlackListDeleted(userList)
    }
}
