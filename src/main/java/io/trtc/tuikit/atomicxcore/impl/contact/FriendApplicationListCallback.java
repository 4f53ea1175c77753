/*
 * Applies a fetched friend-application result to the shared contact store and then reports to an
 * optional completion handler. On success it writes the unread count and the converted application
 * list into the store's state flows, then calls the handler. On failure it leaves the store
 * untouched and forwards the code with a default message when the description is null.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FriendApplicationListCallback implements V2TIMValueCallback {
    public final ContactStore2 repository;
    public final CompletionHandler completionHandler;

    public FriendApplicationListCallback(ContactStore2 contactStore, CompletionHandler completionHandler) {
        this.repository = contactStore;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onError(int code, String desc) {
        CompletionHandler handler = this.completionHandler;
        if (handler != null) {
            // The default text applies only when a handler exists; without one, the failure is
            // dropped.
            if (desc == null) {
                desc = "Get friend application list failed";
            }
            handler.onFailure(code, desc);
        }
    }

    @Override
    public final void onSuccess(Object o) {
        V2TIMFriendApplicationResult result = (V2TIMFriendApplicationResult) o;
        // A null result sets the unread count to 0 rather than keeping the previous value.
        this.repository.unreadCount.setValue(Integer.valueOf(result != null ? result.getUnreadCount() : 0));
        kotlinx.coroutines.flow.MutableStateFlow applicationListState = this.repository.friendApplicationList;
        List friendApplicationList = result != null ? result.getFriendApplicationList() : null;
        // A null application list is converted as an empty list, so collectors of the flow see the
        // list emptied instead of the old entries.
        applicationListState.setValue(ContactStore2.toApplicationInfoList(friendApplicationList != null ? friendApplicationList : CollectionsKt.emptyList()));
        CompletionHandler handler = this.completionHandler;
        // The handler runs only after both flows are updated, so it observes the new state.
        if (handler != null) {
            handler.onSuccess();
        }
    }
}
