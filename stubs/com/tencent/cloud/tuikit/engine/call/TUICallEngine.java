// Stand-in: the call engine (TUICallEngine): its observers and call(api, json), whose AI transcription APIs go
// to the transcription service stand-in; answers come on the main thread as the engine's do.
package com.tencent.cloud.tuikit.engine.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.AITranscriptionService;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUICallEngine {
    private static TUICallEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TUICallObserver> observers = new CopyOnWriteArrayList<>();

    public static synchronized TUICallEngine createInstance(Context context) {
        if (instance == null) {
            instance = new TUICallEngine();
        }
        return instance;
    }

    public void addObserver(TUICallObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(TUICallObserver observer) {
        observers.remove(observer);
    }

    public void call(String api, String jsonParams, TUIRoomDefine.JsonAPIResponseCallback callback) {
        main.post(() -> {
            if (AITranscriptionService.handles(api)) {
                AITranscriptionService.get().call(api, jsonParams, callback, (key, json) -> {
                    for (TUICallObserver observer : observers) {
                        observer.on(key, json);
                    }
                });
            } else {
                callback.onResponse(TUICommonDefine.Error.INVALID_PARAMETER.getValue(), "unknown api " + api, "");
            }
        });
    }
}
