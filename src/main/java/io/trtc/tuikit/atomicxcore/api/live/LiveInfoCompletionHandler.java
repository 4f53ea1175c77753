package io.trtc.tuikit.atomicxcore.api.live;

/** The result of a call that gives a live's info. */
public interface LiveInfoCompletionHandler {
    void onSuccess(LiveInfo liveInfo);

    void onFailure(int code, String desc);
}
