// Stand-in: the room engine (TUIRoomEngine) as a plain local device: it keeps whether the camera, camera test,
// microphone and screen share are on, doing each call in order on the main thread as the engine does, and hands the AI
// transcription APIs of call() to the transcription service stand-in.
package com.tencent.cloud.tuikit.engine.room;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.AITranscriptionService;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIRoomEngine {
    private static TUIRoomEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TUIRoomObserver> observers = new CopyOnWriteArrayList<>();
    public boolean cameraOpened;
    public boolean cameraTesting;
    public boolean microphoneOpened;
    public boolean screenSharing;
    public TUIRoomDefine.VideoQuality videoQuality = TUIRoomDefine.VideoQuality.Q_720P;

    public static synchronized TUIRoomEngine sharedInstance() {
        if (instance == null) {
            instance = new TUIRoomEngine();
        }
        return instance;
    }

    public void addObserver(TUIRoomObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(TUIRoomObserver observer) {
        observers.remove(observer);
    }

    /** A camera held by the camera test is occupied. */
    public void openLocalCamera(boolean isFront, TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
        main.post(() -> {
            if (cameraTesting) {
                callback.onError(TUICommonDefine.Error.CAMERA_OCCUPIED, "the camera is held by the camera test");
                return;
            }
            cameraOpened = true;
            videoQuality = quality;
            callback.onSuccess();
        });
    }

    public void closeLocalCamera() {
        main.post(() -> cameraOpened = false);
    }

    public void updateVideoQuality(TUIRoomDefine.VideoQuality quality) {
        main.post(() -> videoQuality = quality);
    }

    public void openLocalMicrophone(TUIRoomDefine.ActionCallback callback) {
        main.post(() -> {
            microphoneOpened = true;
            callback.onSuccess();
        });
    }

    public void closeLocalMicrophone() {
        main.post(() -> microphoneOpened = false);
    }

    public void startScreenSharing() {
        main.post(() -> screenSharing = true);
    }

    public void stopScreenSharing() {
        main.post(() -> screenSharing = false);
    }

    /** An opened camera is occupied. */
    public void startCameraDeviceTest(TUIRoomDefine.ActionCallback callback) {
        main.post(() -> {
            if (cameraOpened) {
                callback.onError(TUICommonDefine.Error.CAMERA_OCCUPIED, "the camera is open");
                return;
            }
            cameraTesting = true;
            callback.onSuccess();
        });
    }

    public void stopCameraDeviceTest() {
        main.post(() -> cameraTesting = false);
    }

    public void call(String api, String jsonParams, TUIRoomDefine.JsonAPIResponseCallback callback) {
        main.post(() -> {
            if (AITranscriptionService.handles(api)) {
                AITranscriptionService.get().call(api, jsonParams, callback, (key, json) -> {
                    for (TUIRoomObserver observer : observers) {
                        observer.on(key, json);
                    }
                });
            } else {
                callback.onResponse(TUICommonDefine.Error.INVALID_PARAMETER.getValue(), "unknown api " + api, "");
            }
        });
    }

    /** The user the engine is logged in as; the stand-in keeps it and accepts the login. */
    public static String loginUserId;

    public static void login(android.content.Context context, int sdkAppId, String userId, String userSig, TUIRoomDefine.ActionCallback callback) {
        sharedInstance().main.post(() -> {
            loginUserId = userId;
            callback.onSuccess();
        });
    }

    public static void logout(TUIRoomDefine.ActionCallback callback) {
        sharedInstance().main.post(() -> {
            loginUserId = null;
            callback.onSuccess();
        });
    }
}
