/*
 * Receives one conversation's info on success, or an error code and text.
 */
package io.trtc.tuikit.atomicxcore.api.conversation;

public interface GetConversationInfoCompletionHandler {
    void onSuccess(ConversationInfo conversationInfo);
    void onFailure(int code, String desc);
}
