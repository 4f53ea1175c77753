/*
 * Reacts to login status changes for the group store. On becoming LOGINED it registers the store's
 * group listener with the IM SDK once. On leaving LOGINED it clears the groups, applications and
 * unread count and unregisters that listener. The last seen status is kept in a shared ObjectRef,
 * and the store's isGroupListenerAdded flag keeps the add and remove calls paired.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import com.tencent.imsdk.v2.V2TIMManager;

import kotlinx.coroutines.flow.FlowCollector;
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus;
import kotlin.jvm.internal.Ref;


public final class LoginStatusCollector implements FlowCollector {

    public LoginStatusCollector(Ref.ObjectRef objectRef, GroupStoreImpl groupStoreImpl) {
        super();
        this.store = groupStoreImpl;
        this.lastStatus = objectRef;
    }

    @Override
    public Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        LoginStatus loginStatus = (LoginStatus) obj;
        // A repeated emission of the same status is ignored, so the collector acts only when the
        // status changes.
        if (loginStatus == this.lastStatus.element) {
            return Unit.INSTANCE;
        }

        LoginStatus previousStatus = (LoginStatus) this.lastStatus.element;
        // The previous status is read before it is overwritten, so the leave-LOGINED check below
        // can still see it.
        this.lastStatus.element = loginStatus;
        if (loginStatus == LoginStatus.LOGINED) {
            if (!this.store.isGroupListenerAdded) {
                V2TIMManager.getInstance().addGroupListener(this.store.groupListenerAdapter);
                this.store.isGroupListenerAdded = true;
            }
        } else if (previousStatus == LoginStatus.LOGINED) {
            this.store.groupsState.setValue(CollectionsKt.emptyList());
            this.store.applicationsState.setValue(CollectionsKt.emptyList());
            this.store.unreadCountState.setValue(0);
            if (this.store.isGroupListenerAdded) {
                V2TIMManager.getInstance().removeGroupListener(this.store.groupListenerAdapter);
                this.store.isGroupListenerAdded = false;
            }
        }
        return Unit.INSTANCE;
    }

    public final Ref.ObjectRef lastStatus;

    public final GroupStoreImpl store;
}
