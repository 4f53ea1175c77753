package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMManager;

import io.trtc.tuikit.atomicxcore.api.login.LoginStatus;

import kotlin.collections.CollectionsKt;

/**
 * Adds the friend listener on login and clears the contact state on logout.
 */
public final class LoginStatusCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final ou.x_2 loginState;
    public final ContactStore2 repository;

    public LoginStatusCollector(ou.x_2 ref, ContactStore2 contactStore) {
        this.loginState = ref;
        this.repository = contactStore;
    }

    @Override
    public final Object emit(Object o, kotlin.coroutines.Continuation continuation) {
        LoginStatus status = (LoginStatus) o;
        if (status == this.loginState.a) {
            return bu.w_2.a;
        }
        LoginStatus previousStatus = (LoginStatus) this.loginState.a;
        this.loginState.a = status;
        if (status == LoginStatus.LOGINED) {
            ContactStore2 contactStore = this.repository;
            if (!contactStore.isFriendListenerAdded) {
                V2TIMManager.getFriendshipManager().addFriendListener(contactStore.friendListener);
                contactStore.isFriendListenerAdded = true;
            }
        } else if (previousStatus == LoginStatus.LOGINED) {
            ContactStore2 contactStore = this.repository;
            contactStore.friendList.setValue(CollectionsKt.emptyList());
            contactStore.friendApplicationList.setValue(CollectionsKt.emptyList());
            contactStore.unreadCount.setValue(Integer.valueOf(0));
            contactStore.blackList.setValue(CollectionsKt.emptyList());
            if (contactStore.isFriendListenerAdded) {
                V2TIMManager.getFriendshipManager().removeFriendListener(contactStore.friendListener);
                contactStore.isFriendListenerAdded = false;
            }
        }
        return bu.w_2.a;
    }
}
