/*
 * Reports either the resulting message list or a failure code and description.
 */
package io.trtc.tuikit.atomicxcore.api.message;

import java.util.List;

public interface MergedMessageListCompletionHandler {
    void onSuccess(List<MessageInfo> messages);
    void onFailure(int code, String desc);
}
