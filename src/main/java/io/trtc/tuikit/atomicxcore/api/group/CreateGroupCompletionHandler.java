package io.trtc.tuikit.atomicxcore.api.group;

/**
 * The result of GroupStore.createGroup: the new group's ID, or the error code and its description.
 */
public interface CreateGroupCompletionHandler {
    void onSuccess(String groupID);

    void onFailure(int code, String desc);
}
