// Stand-in: the cloud's AI transcription and interpretation service as the room and call engines reach it
// through call(api, json): it keeps what was started and set, and sends the aiTranscriberState events back;
// while transcription or interpretation runs, each speech it is given (receiveSpeech) is added to the message list.
package com.tencent.cloud.tuikit.engine.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.Locale;
import java.util.function.BiConsumer;

public final class AITranscriptionService {
    private static final String API = "aiTranscriberStore.";
    private static final String EVENT = "aiTranscriberState.";
    private static final AITranscriptionService INSTANCE = new AITranscriptionService();

    public boolean transcriptionRunning;
    public boolean interpretationRunning;
    private BiConsumer<String, String> listeners;
    private int segments;

    public static boolean handles(String api) {
        return api.startsWith(API);
    }

    public static AITranscriptionService get() {
        return INSTANCE;
    }

    public void call(String api, String json, TUIRoomDefine.JsonAPIResponseCallback callback, BiConsumer<String, String> events) {
        JsonObject params = json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        String name = api.substring(API.length());
        boolean interpretation = name.endsWith("Interpretation");
        boolean running = interpretation ? interpretationRunning : transcriptionRunning;
        String what = interpretation ? "Interpretation" : "Transcription";
        if ((name.startsWith("stop") || name.startsWith("update")) && !running) {
            callback.onResponse(TUICommonDefine.Error.FAILED.getValue(), what.toLowerCase(Locale.ROOT) + " is not running", "");
            return;
        }
        if (name.startsWith("start") || name.startsWith("update")) {
            events.accept(EVENT + "onSelfLanguageChanged", one("myLanguage", params.get("myLanguage")));
            JsonObject config = params.getAsJsonObject("config");
            if (config.has("voice")) {
                // The voice goes back under its constant's name.
                config.addProperty("voice", config.get("voice").getAsString().toUpperCase(Locale.ROOT));
            }
            events.accept(EVENT + "on" + what + "ConfigChanged", one("config", config));
        }
        if (name.startsWith("start") || name.startsWith("stop")) {
            running = name.startsWith("start");
            if (interpretation) {
                interpretationRunning = running;
            } else {
                transcriptionRunning = running;
            }
            JsonObject status = new JsonObject();
            status.addProperty("isRunning", running);
            events.accept(EVENT + "on" + what + "RunningStatusChanged", status.toString());
        }
        if (name.equals("setInterpretationVolume")) {
            events.accept(EVENT + "onInterpreterVolumeChanged", one("interpretationVolume", params.get("volume")));
        }
        listeners = events;
        callback.onResponse(0, "", "");
    }

    /** A user's speech in the room, sent to the engine's observers as an added, completed message. */
    public void receiveSpeech(String speakerUserId, String text) {
        if (!transcriptionRunning && !interpretationRunning || listeners == null) {
            return;
        }
        // Only the spoken text is sent, already completed, so while interpretation runs the
        // message carries no translation, though the service adds translated text.
        JsonObject message = new JsonObject();
        message.addProperty("segmentID", "segment_" + ++segments);
        message.addProperty("speakerUserID", speakerUserId);
        message.addProperty("sourceText", text);
        message.addProperty("timestamp", System.currentTimeMillis());
        message.addProperty("isCompleted", true);
        JsonObject change = new JsonObject();
        change.addProperty("changeType", 2);
        change.add("message", message);
        listeners.accept(EVENT + "onRealtimeMessageListChanged", change.toString());
    }

    private static String one(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object.toString();
    }
}
