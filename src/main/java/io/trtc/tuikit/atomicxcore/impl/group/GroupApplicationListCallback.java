/*
 * Handles the result of fetching group join applications and publishes the unread count and the
 * pending applications into the store's state flows, then notifies an optional CompletionHandler.
 * Each kept SDK application is wrapped in a GroupApplicationInfo with a composed ID and a parsed
 * type, status and result. On error code 6015 it schedules another fetch through
 * GroupApplicationFetchRoutine on the store's scope and shares retryCounter, so successive retries
 * wait longer. Other errors go to the handler.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import kotlinx.coroutines.flow.MutableStateFlow;
import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationHandledResult;
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationHandledStatus;
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationInfo;
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationType;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import java.util.ArrayList;

public final class GroupApplicationListCallback implements V2TIMValueCallback {

    /**
     * The same LongRef is handed to each scheduled retry routine, so this class never resets the
     * attempt count.
     */
    public GroupApplicationListCallback(GroupStoreImpl groupStoreImpl, CompletionHandler completionHandler, Ref.LongRef longRef) {
        super();
        this.store = groupStoreImpl;
        this.handler = completionHandler;
        this.retryCounter = longRef;
    }

    @Override
    public void onSuccess(Object obj) {
        V2TIMGroupApplicationResult result = (V2TIMGroupApplicationResult) obj;
        // A null result sets the unread count to 0, and the list below is then built from CollectionsKt.emptyList().
        this.store.unreadCountState.setValue(result != null ? result.getUnreadCount() : 0);
        MutableStateFlow activeApplicationsState = this.store.applicationsState;
        Iterable groupApplicationList;
        if (result != null) {
            groupApplicationList = result.getGroupApplicationList();
        } else {
            groupApplicationList = null;
        }
        Iterable iterable = groupApplicationList != null ? groupApplicationList : CollectionsKt.emptyList();
        ArrayList collection = new ArrayList();
        // Only applications with handle status 0 are kept.
        for (Object element : iterable) {
            if (((V2TIMGroupApplication) element).getHandleStatus() == 0) {
                collection.add(element);
            }
        }
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(collection, 10));
        for (Object element : collection) {
            V2TIMGroupApplication application = (V2TIMGroupApplication) element;
            String groupID = application.getGroupID();
            String fromUser = application.getFromUser();
            String toUser = application.getToUser();
            // Example: group g1, type 0, add time 1700, sender u1 and no receiver give
            // g1_0_1700_u1_. A null sender or receiver leaves an empty field between the
            // separators.
            String applicationId = groupID + '_' + application.getApplicationType() + '_' + application.getAddTime() + '_' + (fromUser != null ? fromUser : "") + '_' + (toUser != null ? toUser : "");
            GroupApplicationType groupApplicationType = GroupApplicationType.Companion.parse(application.getApplicationType());
            GroupApplicationInfo groupApplicationInfo = new GroupApplicationInfo(applicationId, groupID, fromUser, application.getFromUserNickName(), application.getFromUserFaceUrl(), toUser, application.getAddTime(), application.getRequestMsg(), application.getHandledMsg(), groupApplicationType, GroupApplicationHandledStatus.Companion.parse(application.getHandleStatus()), GroupApplicationHandledResult.Companion.parse(application.getHandleResult()), application);
            arrayList.add(groupApplicationInfo);
        }
        // The whole list is replaced rather than merged. This happens before the handler is
        // called, so the handler sees the new state.
        activeApplicationsState.setValue(arrayList);
        if (this.handler != null) {
            this.handler.onSuccess();
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (code == 6015) {
            // Retry later; the delay grows with each attempt and is passed through kotlin.ranges.
            long delay = RangesKt.coerceAtMost(retryCounter.element * 5L + 10L, 50L);
            retryCounter.element++;
            // Returns without calling the handler, which is passed to the retry routine instead.
            BuildersKt.launch(store.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GroupApplicationFetchRoutine(delay, store, handler, retryCounter, null));
            return;
        }

        if (handler != null) {
            CompletionHandler completionHandler = handler;
            if (desc == null) {
                // A null SDK description is replaced by fixed text before the handler is called.
                desc = "Get group application list failed";
            }
            completionHandler.onFailure(code, desc);
        }
    }

    public final CompletionHandler handler;

    public final Ref.LongRef retryCounter;

    public final GroupStoreImpl store;
}
