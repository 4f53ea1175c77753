package io.trtc.tuikit.atomicxcore.api;

import java.util.List;

/**
 * The result of a store operation that returns a list: onSuccess with the items, or onFailure with the error
 * code and its description.
 */
public interface ListResultCompletionHandler<T> {
    void onSuccess(List<T> result);

    /** A page of a list: the items and the cursor of the next page ("" after the last). */
    default void onSuccess(List<T> result, String cursor) {
        onSuccess(result);
    }

    void onFailure(int code, String desc);
}
