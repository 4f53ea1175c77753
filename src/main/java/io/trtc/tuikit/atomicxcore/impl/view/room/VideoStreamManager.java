/*
 * Drives the shared TUIRoomEngine to play remote users' camera and screen-share video into given
 * views, and records what it started so repeated or stale calls are filtered. streamInfoMap keeps
 * the last StreamInfo per user, including the view's hash code. cameraUserIds holds users now on
 * the full camera stream; its size decides when new cameras fall back to the low stream.
 * startPlayCamera fills both records and stopPlayCamera clears both. A stop acts only when the
 * given view matches the recorded one, so a view that was replaced cannot stop its successor.
 */
package io.trtc.tuikit.atomicxcore.impl.view.room;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory;
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public final class VideoStreamManager {

  /**
   * Kotlin's default lazy is synchronized, so one manager is built on first access even under
   * concurrent calls, and the engine is fetched then.
   */
  public static final kotlin.Lazy<VideoStreamManager> instance = kotlin.LazyKt.lazy(VideoStreamManager::new);
  public final TUIRoomEngine engine;
  public final StoreLogger logger = LoggerFactory.getLogger("VideoStreamManager", "file", "AtomicXCore-Room", "VideoStreamManager");
  
  /**
   * Only users started on CAMERA_STREAM are added; users on the low stream are not counted.
   */
  public final HashSet cameraUserIds = new HashSet();
  public final HashMap streamInfoMap = new HashMap();
  public StreamInfo screenShareInfo;

  public VideoStreamManager() {
    engine = TUIRoomEngine.sharedInstance();
  }

  public final void startPlayCamera(String userID, TUIVideoView view) {
    // An empty id does nothing; a null id throws here.
    if (userID.length() == 0) return;

    // Many full camera streams on small views: fall back to the low-quality stream
    TUIRoomDefine.VideoStreamType streamType = TUIRoomDefine.VideoStreamType.CAMERA_STREAM;
    // With five users already on the full stream and a view 960 px wide or less, the next user
    // gets the low stream; a 1080 px view still gets the full one. An unlaid-out view reports
    // width 0 and counts as small.
    if (cameraUserIds.size() >= 5 && view.getWidth() <= 960) {
      streamType = TUIRoomDefine.VideoStreamType.CAMERA_STREAM_LOW;
    }
    String message = "startPlayCameraStream userId:" + userID + " ,view:" + view.hashCode() + " ,streamType:" + streamType;
    StoreLogger logger = this.logger;
    logger.log(0, message);

    StreamInfo info = new StreamInfo(userID, streamType, view.hashCode());
    // A request equal by StreamInfo.equals to the recorded one is dropped, so the engine isn't
    // restarted for the same user, type and view.
    if (Objects.equals(info, streamInfoMap.get(userID))) {
      String ignoreMessage = "same user operation, ignore";
      StoreLogger ignoreLogger = this.logger;
      ignoreLogger.log(0, ignoreMessage);
      return;
    }

    // remove returns true only if the user was on the full stream; then that stream is stopped
    // before the low one starts, and a slot in the count is freed.
    if (streamType == TUIRoomDefine.VideoStreamType.CAMERA_STREAM_LOW && cameraUserIds.remove(userID)) {
      engine.stopPlayRemoteVideo(userID, TUIRoomDefine.VideoStreamType.CAMERA_STREAM);
    }
    engine.setRemoteVideoView(userID, streamType, view);
    engine.startPlayRemoteVideo(userID, streamType, new CameraPlayCallback(this));
    streamInfoMap.put(userID, info);
    if (streamType == TUIRoomDefine.VideoStreamType.CAMERA_STREAM) {
      cameraUserIds.add(userID);
    }
  }

  public final void stopPlayCamera(String userID, TUIVideoView view, boolean clearView) {
    String message = "stopPlayCameraStream userId:" + userID + "}";
    StoreLogger logger = this.logger;
    logger.log(0, message);

    if (userID.length() == 0) return;

    StreamInfo streamInfo = (StreamInfo) this.streamInfoMap.get(userID);
    // A missing record or a different view hash means this view no longer owns the user's stream,
    // so nothing is stopped.
    if (streamInfo == null || streamInfo.viewHashCode != view.hashCode()) {
      return;
    }

    // Both qualities are stopped because the record's stream type is not consulted.
    engine.stopPlayRemoteVideo(userID, TUIRoomDefine.VideoStreamType.CAMERA_STREAM);
    engine.stopPlayRemoteVideo(userID, TUIRoomDefine.VideoStreamType.CAMERA_STREAM_LOW);

    if (clearView) {
      engine.setRemoteVideoView(userID, TUIRoomDefine.VideoStreamType.CAMERA_STREAM, (TUIVideoView) null);
      engine.setRemoteVideoView(userID, TUIRoomDefine.VideoStreamType.CAMERA_STREAM_LOW, (TUIVideoView) null);
    }
    this.cameraUserIds.remove(userID);
    this.streamInfoMap.remove(userID);
  }

  public final void stopPlayScreenShare(String userID, TUIVideoView view, boolean clearView) {
    String message = "stopPlayScreenShareStream userId:" + userID + "}";
    StoreLogger logger = this.logger;

    logger.log(0, message);

    if (userID.length() == 0) return;

    StreamInfo streamInfo = screenShareInfo;
    // One record serves all screen shares, so only the view is compared, not the user id.
    if (streamInfo == null || streamInfo.viewHashCode != view.hashCode()) {
      return;
    }

    engine.stopPlayRemoteVideo(userID, TUIRoomDefine.VideoStreamType.SCREEN_STREAM);
    if (clearView) {
      engine.setRemoteVideoView(userID, TUIRoomDefine.VideoStreamType.SCREEN_STREAM, (TUIVideoView) null);
    }
    screenShareInfo = null;
  }
}
