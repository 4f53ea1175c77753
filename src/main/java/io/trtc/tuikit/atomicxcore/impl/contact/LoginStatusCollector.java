/*
 * Collects login status updates and keeps the contact store in step with them. The last seen
 * status lives in a shared ObjectRef, so repeated emissions of one status do nothing. The store's
 * isFriendListenerAdded flag keeps the friend listener from being added twice or removed when
 * absent. Logging out resets the friend, application and block lists to empty and the unread count
 * to 0 before the listener is removed.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import kotlin.Unit;
import com.tencent.imsdk.v2.V2TIMManager;

import io.trtc.tuikit.atomicxcore.api.login.LoginStatus;

import kotlin.collections.CollectionsKt;

/**
 * Adds the friend listener on login and clears the contact state on logout.
 */
public final class LoginStatusCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final kotlin.jvm.internal.Ref.ObjectRef loginState;
    public final ContactStore2 repository;

    public LoginStatusCollector(kotlin.jvm.internal.Ref.ObjectRef ref, ContactStore2 contactStore) {
        this.loginState = ref;
        this.repository = contactStore;
    }

    @Override
    public final Object emit(Object o, kotlin.coroutines.Continuation continuation) {
        LoginStatus status = (LoginStatus) o;
        // Returning early on an unchanged status means the clearing below runs only on a real
        // transition away from LOGINED.
        if (status == this.loginState.element) {
            return Unit.INSTANCE;
        }
        // The previous value is read before the shared ref is overwritten, because the logout
        // branch depends on it.
        LoginStatus previousStatus = (LoginStatus) this.loginState.element;
        this.loginState.element = status;
        if (status == LoginStatus.LOGINED) {
            ContactStore2 contactStore = this.repository;
            // The flag prevents a second registration if LOGINED is reached again while the
            // listener is still attached.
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
            // The flag guards removal, so a listener that was never added is not removed.
            if (contactStore.isFriendListenerAdded) {
                V2TIMManager.getFriendshipManager().removeFriendListener(contactStore.friendListener);
                contactStore.isFriendListenerAdded = false;
            }
        }
        return Unit.INSTANCE;
    }
}
