package io.trtc.tuikit.atomicxcore.api;

/**
 * The result of a store operation that returns no data: onSuccess, or onFailure with the error code and its
 * description.
 */
public interface CompletionHandler {
    void onSuccess();

    void onFailure(int code, String desc);
}
