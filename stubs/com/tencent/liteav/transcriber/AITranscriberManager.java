// Stand-in: TRTCCloud's real-time AI transcriber (the cloud transcription robot). It keeps whether a robot is
// running, and while one is, each speech it is given (receiveSpeech, where the room's audio would come in)
// goes to the listeners as a transcribed segment. It does not translate. Callbacks come on the main thread.
package com.tencent.liteav.transcriber;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AITranscriberManager {
    public static class TranscriberParams {
        public String sourceLanguage;
        public List<String> translationLanguages;
    }

    public static class TranscriberMessage {
        public String segmentId;
        public String speakerUserId;
        public String sourceText;
        public Map<String, String> translationTexts = new LinkedHashMap<>();
        public long timestamp;
        public boolean isCompleted;
    }

    public interface AITranscriberListener {
        void onRealtimeTranscriberStarted(String roomId, String transcriberRobotId);

        void onRealtimeTranscriberStopped(String roomId, String transcriberRobotId, int reason);

        void onRealtimeTranscriberError(String roomId, String transcriberRobotId, int error, String errorInfo);

        void onReceiveTranscriberMessage(String roomId, TranscriberMessage message);
    }

    /** No robot is running. */
    public static final int ERR_NOT_RUNNING = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AITranscriberListener> listeners = new CopyOnWriteArrayList<>();
    public String roomId = "";
    public TranscriberParams params;
    private String robotId;
    private int robots;
    private int segments;

    public void addListener(AITranscriberListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AITranscriberListener listener) {
        listeners.remove(listener);
    }

    public void startRealtimeTranscriber(TranscriberParams params) {
        this.params = params;
        String id = robotId != null ? robotId : "transcriber_robot_" + ++robots;
        robotId = id;
        main.post(() -> listeners.forEach(l -> l.onRealtimeTranscriberStarted(roomId, id)));
    }

    /** Stops the running robot (an empty id names it). */
    public void stopRealtimeTranscriber(String transcriberRobotId) {
        String id = robotId;
        robotId = null;
        main.post(() -> listeners.forEach(l -> {
            if (id == null) {
                l.onRealtimeTranscriberError(roomId, transcriberRobotId, ERR_NOT_RUNNING, "no transcriber is running");
            } else {
                l.onRealtimeTranscriberStopped(roomId, id, 0);
            }
        }));
    }

    /** A user's speech in the room; a running robot sends it as a completed segment. */
    public void receiveSpeech(String speakerUserId, String text) {
        if (robotId == null) {
            return;
        }
        TranscriberMessage message = new TranscriberMessage();
        message.segmentId = robotId + "_" + ++segments;
        message.speakerUserId = speakerUserId;
        message.sourceText = text;
        message.timestamp = System.currentTimeMillis();
        message.isCompleted = true;
        main.post(() -> listeners.forEach(l -> l.onReceiveTranscriberMessage(roomId, message)));
    }
}
