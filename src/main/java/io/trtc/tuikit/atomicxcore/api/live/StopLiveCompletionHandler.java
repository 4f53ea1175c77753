package io.trtc.tuikit.atomicxcore.api.live;

/** The result of ending a live: its final summary. */
public interface StopLiveCompletionHandler {
    void onSuccess(LiveSummaryData summaryData);

    void onFailure(int code, String desc);
}
