/*
 * Forwards the outcome of a join-group request to an optional CompletionHandler; when the handler
 * is null, both callbacks do nothing.
 */
package io.trtc.tuikit.atomicxcore.impl.group;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

public final class JoinGroupCallback implements V2TIMCallback {

    public JoinGroupCallback(CompletionHandler completionHandler) {
        super();
        this.completionHandler = completionHandler;
    }

    @Override
    public void onSuccess() {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (completionHandler != null) {
            // A missing SDK description is replaced by fixed text before it reaches the handler.
            completionHandler.onFailure(code, desc != null ? desc : "Join group failed");
        }
    }

    public final CompletionHandler completionHandler;
}
