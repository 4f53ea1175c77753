/*
 * Logs the playback progress of a camera stream that VideoStreamManager.startPlayCamera starts.
 * Each message goes to the logger of the manager passed in.
 */
package io.trtc.tuikit.atomicxcore.impl.view.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.impl.ai.AiLogUtil;
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;

public final class CameraPlayCallback implements TUIRoomDefine.PlayCallback {
  public final VideoStreamManager manager;

  public CameraPlayCallback(VideoStreamManager manager) {
    this.manager = manager;
  }

  @Override
  public void onPlaying(String userId) {
    // Playing and loading go through AiLogUtil, tagged with the startPlayCameraStream prefix and
    // the user id.
    AiLogUtil.logMessage("startPlayCameraStream onPlaying:userId:", userId, manager.logger, "message", 0);
  }

  @Override
  public void onLoading(String userId) {
    AiLogUtil.logMessage("startPlayCameraStream onLoading:userId:", userId, manager.logger, "message", 0);
  }

  @Override
  public void onPlayError(String userId, TUICommonDefine.Error error, String message) {
    String logMessage = "startPlayCameraStream onPlayError:userId" + userId + ", error" + error + ", message" + message;
    StoreLogger logger = manager.logger;
    // Errors bypass AiLogUtil and are written straight to the logger with 2 as the first argument,
    // where the manager's routine messages use 0.
    logger.log(2, logMessage);
  }
}
