/*
 * Completes a suspended fetch of friend info whose entries are all marked as blacklisted, with a
 * retry path for one error code. On error 6015 it derives a growing delay from a counter shared by
 * reference, increments the counter, and launches FriendInfoRetryBlock on the store's scope with
 * the same continuation. Any other error fails the continuation. On success, each entry becomes a
 * ContactInfo and the result is an insertion-ordered map keyed by user ID.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo;
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class FriendInfoRetryCallback implements V2TIMValueCallback {
    public final kotlinx.coroutines.CancellableContinuation continuation;
    public final ContactStore2 repository;
    public final kotlin.jvm.internal.Ref.LongRef retryCounter;

    public FriendInfoRetryCallback(kotlinx.coroutines.CancellableContinuation continuation, ContactStore2 contactStore, kotlin.jvm.internal.Ref.LongRef counter) {
        this.continuation = continuation;
        this.repository = contactStore;
        this.retryCounter = counter;
    }

    @Override
    public final void onError(int code, String desc) {
        // Only this code takes the retry path; every other code fails the continuation at once.
        if (code == 6015) {
            // Retry after a delay that grows with each attempt, capped at 50.
            long delay = RangesKt.coerceAtMost(this.retryCounter.element * 5L + 10L, 50L);
            // The delay is taken before the increment, so counter values 0, 1 and 2 give 10, 15
            // and 20. From counter 8 on (8*5+10 = 50), the delay stays at 50. The same LongRef is
            // passed on, so the increment is visible to later attempts.
            kotlin.jvm.internal.Ref.LongRef counter = this.retryCounter;
            counter.element++;
            ContactStore2 contactStore = this.repository;
            // Nothing resumes here; the continuation stays suspended and is handed to the launched
            // coroutine.
            BuildersKt.launch(contactStore.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FriendInfoRetryBlock(delay, this.continuation, contactStore, counter, null));
            return;
        }
        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        ContactCallbacks.resumeWithError(new ErrorCodeException(code, desc), continuation);
    }

    @Override
    public final void onSuccess(Object o) {
        List results = (List) o;
        List list;
        if (results != null) {
            ArrayList contacts = new ArrayList(CollectionsKt.collectionSizeOrDefault(results, 10));
            for (Object item : results) {
                V2TIMFriendInfo friendInfo = (V2TIMFriendInfo) item;

                ContactInfo contactInfo = ContactStore2.toContactInfo(friendInfo);
                // Every converted contact is flagged as blacklisted, whatever the SDK data says.
                contactInfo.setInBlacklist(true);
                contacts.add(contactInfo);
            }
            list = contacts;
        } else {
            list = CollectionsKt.emptyList();
        }
        // The map is presized from the list size, with a floor of 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10)), 16);
        Map contactsByUserId = new LinkedHashMap(capacity);
        for (Object element : list) {
            ContactInfo contactInfo = (ContactInfo) element;
            // Order follows the SDK list. A repeated user ID keeps its first position but takes
            // the later ContactInfo.
            contactsByUserId.put(contactInfo.getUserID(), element);
        }

        kotlinx.coroutines.CancellableContinuation continuation = this.continuation;
        continuation.resumeWith(contactsByUserId);
    }
}
