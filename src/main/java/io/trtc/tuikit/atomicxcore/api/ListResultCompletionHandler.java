package io.trtc.tuikit.atomicxcore.api;

import java.util.List;

/**
 * The result of a store operation that returns a list: onSuccess with the items, or onFailure with the error
 * code and its description.
 */
public interface ListResultCompletionHandler<T> {
    void onSuccess(List<T> result);

    void onFailure(int code, String desc);
}
