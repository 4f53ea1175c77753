package io.trtc.tuikit.atomicxcore.impl.group;

import com.tencent.imsdk.v2.V2TIMManager;

import kotlinx.coroutines.flow.FlowCollector;
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus;
import bu.w_2;
import ou.x_2;

import kotlin.collections.o_2;

/**
 * Tracks login status: it adds the group listener on login and clears group state when leaving
 * LOGINED.
 */
public final class LoginStatusCollector implements FlowCollector {

    public LoginStatusCollector(x_2 objectRef, GroupStoreImpl groupStoreImpl) {
        super();
        this.store = groupStoreImpl;
        this.lastStatus = objectRef;
    }

    @Override
    public Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        LoginStatus loginStatus = (LoginStatus) obj;
        // A repeated status returns at once, so state is never cleared twice for one change.
        if (loginStatus == this.lastStatus.a) {
            return w_2.a;
        }

        LoginStatus previousStatus = (LoginStatus) this.lastStatus.a;
        this.lastStatus.a = loginStatus;
        if (loginStatus == LoginStatus.LOGINED) {
            // The isGroupListenerAdded flag keeps the listener registered at most once.
            if (!this.store.isGroupListenerAdded) {
                V2TIMManager.getInstance().addGroupListener(this.store.groupListenerAdapter);
                this.store.isGroupListenerAdded = true;
            }
        } else if (previousStatus == LoginStatus.LOGINED) {
            this.store.groupsState.setValue(o_2.k());
            this.store.applicationsState.setValue(o_2.k());
            this.store.unreadCountState.setValue(0);
            if (this.store.isGroupListenerAdded) {
                V2TIMManager.getInstance().removeGroupListener(this.store.groupListenerAdapter);
                this.store.isGroupListenerAdded = false;
            }
        }
        return w_2.a;
    }

    public final x_2 lastStatus;

    public final GroupStoreImpl store;
}
