/*
 * Forwards nine group callbacks to a weakly held V2TIMGroupListener with their arguments
 * unchanged. Once the handler is collected, each callback does nothing while the adapter stays
 * registered. Other V2TIMGroupListener callbacks are not overridden and so never reach the
 * handler.
 */
package io.trtc.tuikit.atomicxcore.impl.common

import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import java.lang.ref.WeakReference

/**
 * Registered with the SDK in a store's place: hands each group event on to the store's handler while the handler
 * is alive, so the SDK's listener list does not keep the store.
 */
class GroupListenerAdapter(handler: V2TIMGroupListener) : V2TIMGroupListener() {
    /**
     * This is the only link to the handler, and it is weak, so the store must keep its handler
     * alive itself or events stop.
     */
    private val handler = WeakReference(handler)

    /**
     * get() is read per event, so a handler collected between events misses only the later ones.
     */
    override fun onMemberEnter(groupID: String, memberList: List<V2TIMGroupMemberInfo>) {
        handler.get()?.onMemberEnter(groupID, memberList)
    }

    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
        handler.get()?.onMemberLeave(groupID, member)
    }

    override fun onMemberInvited(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        handler.get()?.onMemberInvited(groupID, opUser, memberList)
    }

    override fun onMemberKicked(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        handler.get()?.onMemberKicked(groupID, opUser, memberList)
    }

    override fun onGroupCreated(groupID: String) {
        handler.get()?.onGroupCreated(groupID)
    }

    override fun onGroupDismissed(groupID: String, opUser: V2TIMGroupMemberInfo) {
        handler.get()?.onGroupDismissed(groupID, opUser)
    }

    override fun onQuitFromGroup(groupID: String) {
        handler.get()?.onQuitFromGroup(groupID)
    }

    override fun onReceiveJoinApplication(groupID: String, member: V2TIMGroupMemberInfo, opReason: String?) {
        handler.get()?.onReceiveJoinApplication(groupID, member, opReason)
    }

    override fun onApplicationProcessed(groupID: String, opUser: V2TIMGroupMemberInfo, isAgreeJoin: Boolean, opReason: String?) {
        handler.get()?.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason)
    }
}
