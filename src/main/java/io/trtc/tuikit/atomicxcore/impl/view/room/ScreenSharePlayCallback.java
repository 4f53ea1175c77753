/*
 * Logs playback progress of a screen-share stream, tagging each message
 * startPlayScreenShareStream. Messages go through the logger of the VideoStreamManager it was
 * built with.
 */
package io.trtc.tuikit.atomicxcore.impl.view.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.impl.ai.AiLogUtil;
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;

public final class ScreenSharePlayCallback implements TUIRoomDefine.PlayCallback {
  public final VideoStreamManager manager;

  public ScreenSharePlayCallback(VideoStreamManager manager) {
    this.manager = manager;
  }

  @Override
  public void onPlaying(String userId) {
    // Playing and loading events pass the user id to AiLogUtil with the manager's logger.
    AiLogUtil.logMessage("startPlayScreenShareStream onPlaying:userId:", userId, manager.logger, "message", 0);
  }

  @Override
  public void onLoading(String userId) {
    AiLogUtil.logMessage("startPlayScreenShareStream onLoading:userId:", userId, manager.logger, "message", 0);
  }

  @Override
  public void onPlayError(String userId, TUICommonDefine.Error error, String message) {
    String logMessage = "startPlayScreenShareStream onPlayError:userId" + userId + ", error" + error + ", message" + message;
    StoreLogger logger = manager.logger;

    // The error text joins user id, error and message, and is logged with 2 as the first argument,
    // unlike the manager's routine calls that pass 0.
    logger.log(2, logMessage);
  }
}
