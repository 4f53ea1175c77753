/*
 * Handles completion of a clear-unread request. On success it resets the store's unread counter to
 * 0 and then notifies the optional handler. On failure it only forwards the error and leaves the
 * store unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.contact;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

public final class ClearUnreadCallback implements V2TIMCallback {
    public final ContactStore2 repository;
    public final CompletionHandler completionHandler;

    public ClearUnreadCallback(ContactStore2 contactStore, CompletionHandler completionHandler) {
        this.repository = contactStore;
        this.completionHandler = completionHandler;
    }

    @Override
    public final void onError(int code, String desc) {
        CompletionHandler handler = this.completionHandler;
        if (handler != null) {
            // A null SDK description is replaced with a fixed message, so the handler always gets
            // text. With no handler, the error goes nowhere.
            if (desc == null) {
                desc = "Clear friend application unread failed";
            }
            handler.onFailure(code, desc);
        }
    }

    @Override
    public final void onSuccess() {
        // The counter is reset before the handler runs, so a handler that reads unreadCount
        // already sees 0.
        this.repository.unreadCount.setValue(Integer.valueOf(0));
        CompletionHandler handler = this.completionHandler;
        if (handler != null) {
            handler.onSuccess();
        }
    }
}
