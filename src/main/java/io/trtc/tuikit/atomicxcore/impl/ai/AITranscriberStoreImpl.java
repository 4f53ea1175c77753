/*
 * Keeps per-room state for AI transcription and interpretation and exposes it as read-only flows
 * through a TranscriberState. Commands take one of two routes: real-time transcriber calls go to
 * the TRTC AI transcriber manager, and transcription and interpretation calls go as named JSON API
 * calls to the room or call engine that the registry's module type selects. Engine events come
 * back to dispatchEvent as an event key and a JSON string. dispatchEvent decodes them with
 * readField and parseTranscriberMessage and rewrites the matching flow. Engine listeners are
 * attached in beforeEnterRoom and detached in leaveRoom, which also puts every flow back to its
 * starting value.
 */
package io.trtc.tuikit.atomicxcore.impl.ai;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.tencent.cloud.tuikit.engine.call.TUICallEngine;
import com.tencent.cloud.tuikit.engine.common.ContextProvider;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.transcriber.AITranscriberManager;
import com.tencent.trtc.TRTCCloud;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore;
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStoreListener;
import io.trtc.tuikit.atomicxcore.api.ai.InterpretationConfig;
import io.trtc.tuikit.atomicxcore.api.ai.SourceLanguage;
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberConfig;
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberMessage;
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberState;
import io.trtc.tuikit.atomicxcore.api.ai.TranscriptionConfig;
import io.trtc.tuikit.atomicxcore.api.ai.TranslationLanguage;
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory;
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics;
import io.trtc.tuikit.atomicxcore.impl.common.DataReport;
import io.trtc.tuikit.atomicxcore.impl.common.GsonProvider;
import io.trtc.tuikit.atomicxcore.impl.common.ModuleType;
import io.trtc.tuikit.atomicxcore.impl.common.ResultCallback;
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore;
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry;
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Room-scoped store. The mutable flows below are the only writable copies of the state, and
 * transcriberState wraps each of them read-only for callers.
 */
public final class AITranscriberStoreImpl extends AITranscriberStore implements RoomBoundStore {
    /**
     * The three handlers of the real-time transcriber calls are stored here, not run by the
     * methods that receive them. A second start, update or stop overwrites the earlier handler
     * before it has been used.
     */
    public CompletionHandler startHandler;
    public CompletionHandler updateHandler;
    public CompletionHandler stopHandler;
    public final String roomId;
    public final TUIRoomEngine roomEngine;
    public final StoreLogger logger;
    public final Context context;
    public final RoomEventObserver roomObserver;
    public final CallEventObserver callObserver;
    public final TUICallEngine callEngine;
    public final V2TIMManager imManager;
    public final TrtcCloudEventListener trtcListener;
    public final AITranscriberManager transcriberManager;
    public final TranscriberListener transcriberListener;
    public final RoomListenerRegistry<AITranscriberStoreListener> listenerManager;

    /**
     * Starting values: English as the source language, an empty message list, both features
     * stopped, default configs and volume 80. resetState restores exactly these values, so a
     * change here must also be made there.
     */
    public final MutableStateFlow<SourceLanguage> sourceLanguageState = StateFlowKt.MutableStateFlow(SourceLanguage.ENGLISH);
    public final MutableStateFlow<List<TranscriberMessage>> transcriberMessagesState = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
    public final MutableStateFlow<Boolean> isTranscriptionRunningState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public final MutableStateFlow<TranscriptionConfig> transcriptionConfigState = StateFlowKt.MutableStateFlow(new TranscriptionConfig());
    public final MutableStateFlow<Boolean> isInterpretationRunningState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public final MutableStateFlow<InterpretationConfig> interpretationConfigState = StateFlowKt.MutableStateFlow(new InterpretationConfig());
    public final MutableStateFlow<Integer> interpretationVolumeState = StateFlowKt.MutableStateFlow(80);

    /**
     * The shown code only clears this map, in leaveRoom.
     */
    public final LinkedHashMap<String, String> segmentMessageMap = new LinkedHashMap<>();
    /**
     * Segment ids listed here are filtered out of the message list when transcription or
     * interpretation starts, and the set is then emptied.
     */
    public final LinkedHashSet<String> finishedSegmentIds = new LinkedHashSet<>();

    /**
     * Built once in the constructor from asStateFlow views, so it reflects later writes to the
     * mutable flows without being rebuilt.
     */
    public final TranscriberState transcriberState;

    public AITranscriberStoreImpl(String roomId) {
        this.roomId = roomId;
        this.roomEngine = TUIRoomEngine.sharedInstance();
        this.context = ContextProvider.getApplicationContext();
        this.logger = LoggerFactory.getLogger("AITranscriberStoreImpl", "file", "AtomicXCore-Common", "AITranscriberStoreImpl");
        // Uses the transcriber manager of the shared TRTCCloud instance for this application
        // context, the same instance that beforeEnterRoom adds trtcListener to.
        this.transcriberManager = TRTCCloud.sharedInstance(context).getAITranscriberManager();

        // Every listener and observer is given this store, so engine callbacks can reach its flows
        // and handlers.
        this.transcriberListener = new TranscriberListener(this);
        this.trtcListener = new TrtcCloudEventListener(this);
        this.roomObserver = new RoomEventObserver(this);
        this.callObserver = new CallEventObserver(this);
        this.callEngine = TUICallEngine.createInstance(context);
        this.imManager = V2TIMManager.getInstance();
        this.listenerManager = new RoomListenerRegistry<>();

        this.transcriberState = new TranscriberState(
                FlowKt.asStateFlow(sourceLanguageState),
                FlowKt.asStateFlow(transcriberMessagesState),
                FlowKt.asStateFlow(isTranscriptionRunningState),
                FlowKt.asStateFlow(transcriptionConfigState),
                FlowKt.asStateFlow(isInterpretationRunningState),
                FlowKt.asStateFlow(interpretationConfigState),
                FlowKt.asStateFlow(interpretationVolumeState)
        );
        // Registers with the registry under roomId only after every field above is assigned, so
        // any lifecycle call the registry makes sees a fully built store.
        StoreRegistry.getInstance().bindIfEntered(roomId, this);
    }

    @Override
    public TranscriberState getTranscriberState() {
        return transcriberState;
    }

    /**
     * Attaches all four listeners before the room is entered, so no early engine event is missed.
     * Each one is detached again in leaveRoom.
     */
    @Override
    public void beforeEnterRoom(String roomId) {
        logger.log(0, "beforeEnterRoom roomID: " + roomId);
        roomEngine.addObserver(roomObserver);
        callEngine.addObserver(callObserver);
        TRTCCloud.sharedInstance(context).addListener(trtcListener);
        transcriberManager.addListener(transcriberListener);
    }

    /**
     * Only logs the value; entering the room changes no state here.
     */
    @Override
    public void afterEnterRoom(Object info) {
        logger.log(0, "afterEnterRoom info: " + info);
    }

    /**
     * Detaches the same four listeners that beforeEnterRoom attached, then drops all room state.
     * If the store enters again, it starts from the initial values.
     */
    @Override
    public void leaveRoom(String roomId) {
        logger.log(0, "leaveRoom roomID: " + roomId);
        roomEngine.removeObserver(roomObserver);
        callEngine.removeObserver(callObserver);
        TRTCCloud.sharedInstance(context).removeListener(trtcListener);
        transcriberManager.removeListener(transcriberListener);
        // The segment map is cleared here and not in resetState, so other callers of resetState
        // keep it.
        resetState();
        segmentMessageMap.clear();
    }

    /**
     * Puts every flow back to its starting value and forgets the finished segment ids. The message
     * list is swapped with a compare-and-set loop, and the other flows are set directly.
     */
    public void resetState() {
        sourceLanguageState.setValue(SourceLanguage.ENGLISH);
        List<TranscriberMessage> previous;
        // The loop retries until no other writer has changed the list between the read and the
        // swap.
        do {
            previous = transcriberMessagesState.getValue();
        } while (!transcriberMessagesState.compareAndSet(previous, CollectionsKt.emptyList()));
        isTranscriptionRunningState.setValue(Boolean.FALSE);
        transcriptionConfigState.setValue(new TranscriptionConfig());
        isInterpretationRunningState.setValue(Boolean.FALSE);
        interpretationConfigState.setValue(new InterpretationConfig());
        interpretationVolumeState.setValue(80);
        finishedSegmentIds.clear();
    }

    @Override
    public void addAITranscriberListener(AITranscriberStoreListener listener) {
        listenerManager.addListener(listener);
    }

    @Override
    public void removeAITranscriberListener(AITranscriberStoreListener listener) {
        listenerManager.removeListener(listener);
    }

    /**
     * Maps the public config to the manager's parameter object using each enum's string value,
     * then starts the transcriber. Nothing in this method calls the handler.
     */
    @Override
    public void startRealtimeTranscriber(TranscriberConfig config, CompletionHandler handler) {
        logger.log(0, "startRealtimeTranscriber: " + GsonProvider.gson.toJson(config));
        DataReport.reportAtomicMetrics(AtomicMetrics.AI_TRANSCRIBER);
        this.startHandler = handler;
        AITranscriberManager.TranscriberParams params = new AITranscriberManager.TranscriberParams();
        params.sourceLanguage = config.getSourceLanguage().getValue();
        // Sizes the list from the language collection, with 10 as the default when the size is
        // unknown. Each translation language becomes its string value, in the same order.
        List<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(config.getTranslationLanguages(), 10));
        for (TranslationLanguage lang : config.getTranslationLanguages()) {
            list.add(lang.getValue());
        }
        params.translationLanguages = list;
        transcriberManager.startRealtimeTranscriber(params);
    }

    /**
     * Keeps the handler for later and asks the manager to stop, passing an empty string as the
     * argument.
     */
    @Override
    public void stopRealtimeTranscriber(CompletionHandler handler) {
        logger.log(0, "stopRealtimeTranscriber");
        this.stopHandler = handler;
        transcriberManager.stopRealtimeTranscriber("");
    }

    /**
     * Keeps the caller's handler as updateHandler. It then stops the transcriber, passing an
     * UpdateTranscriberCallback built with this store and the new config as the stop handler,
     * which replaces any earlier stopHandler.
     */
    @Override
    public void updateRealtimeTranscriber(TranscriberConfig config, CompletionHandler handler) {
        logger.log(0, "updateRealtimeTranscriber: " + GsonProvider.gson.toJson(config));
        this.updateHandler = handler;
        stopRealtimeTranscriber(new UpdateTranscriberCallback(this, config));
    }

    /**
     * Detaches the transcriber listener from the manager while transcription runs;
     * stopTranscription or stopInterpretation attach it again. It then drops finished segments
     * from the list and sends the language and translation flag to the engine as JSON.
     */
    @Override
    public void startTranscription(SourceLanguage myLanguage, TranscriptionConfig config, CompletionHandler handler) {
        logger.log(0, "startTranscription myLanguage: " + myLanguage.getValue() + ", config: " + config);
        transcriberManager.removeListener(transcriberListener);
        List<TranscriberMessage> previous;
        List<TranscriberMessage> filterMessages;
        // Keeps only messages whose segment id is not in finishedSegmentIds. It builds the
        // filtered list again on each retry, so it always comes from the latest list.
        do {
            previous = (List<TranscriberMessage>) transcriberMessagesState.getValue();
            filterMessages = new ArrayList<>();
            for (TranscriberMessage message : previous) {
                if (!finishedSegmentIds.contains(message.getSegmentId())) {
                    filterMessages.add(message);
                }
            }
        } while (!transcriberMessagesState.compareAndSet(previous, filterMessages));
        // Cleared after filtering, so the ids apply to this one start only.
        finishedSegmentIds.clear();
        // The JSON body has the shape {"myLanguage": code, "config": {"enableTranslation": flag}},
        // and updateTranscription sends the same shape.
        Map<String, Object> params = MapsKt.mapOf(
                TuplesKt.to("myLanguage", myLanguage.getValue()),
                TuplesKt.to("config", MapsKt.mapOf(
                        TuplesKt.to("enableTranslation", config.getEnableTranslation())
                ))
        );
        String jsonParams = GsonProvider.gson.toJson(params);
        invokeEngine("aiTranscriberStore.startTranscription", jsonParams, new ResultCallback(handler));
    }

    /**
     * Attaches the transcriber listener again before asking the engine to stop, with an empty
     * parameter string.
     */
    @Override
    public void stopTranscription(CompletionHandler handler) {
        logger.log(0, "stopTranscription");
        transcriberManager.addListener(transcriberListener);
        invokeEngine("aiTranscriberStore.stopTranscription", "", new ResultCallback(handler));
    }

    /**
     * Sends the same JSON as startTranscription but leaves the listener and the message list
     * unchanged.
     */
    @Override
    public void updateTranscription(SourceLanguage myLanguage, TranscriptionConfig config, CompletionHandler handler) {
        logger.log(0, "updateTranscription myLanguage: " + myLanguage.getValue() + ", config: " + config);
        Map<String, Object> params = MapsKt.mapOf(
                TuplesKt.to("myLanguage", myLanguage.getValue()),
                TuplesKt.to("config", MapsKt.mapOf(
                        TuplesKt.to("enableTranslation", config.getEnableTranslation())
                ))
        );
        String jsonParams = GsonProvider.gson.toJson(params);
        invokeEngine("aiTranscriberStore.updateTranscription", jsonParams, new ResultCallback(handler));
    }

    /**
     * Works like startTranscription, but the config carries the voice's string value in place of
     * the translation flag.
     */
    @Override
    public void startInterpretation(SourceLanguage myLanguage, InterpretationConfig config, CompletionHandler handler) {
        logger.log(0, "startInterpretation myLanguage: " + myLanguage.getValue() + ", config: " + config);
        transcriberManager.removeListener(transcriberListener);
        List<TranscriberMessage> previous;
        List<TranscriberMessage> filterMessages;
        do {
            previous = (List<TranscriberMessage>) transcriberMessagesState.getValue();
            filterMessages = new ArrayList<>();
            for (TranscriberMessage message : previous) {
                if (!finishedSegmentIds.contains(message.getSegmentId())) {
                    filterMessages.add(message);
                }
            }
        } while (!transcriberMessagesState.compareAndSet(previous, filterMessages));
        finishedSegmentIds.clear();
        Map<String, Object> params = MapsKt.mapOf(
                TuplesKt.to("myLanguage", myLanguage.getValue()),
                TuplesKt.to("config", MapsKt.mapOf(
                        TuplesKt.to("voice", config.getVoice().getValue())
                ))
        );
        String jsonParams = GsonProvider.gson.toJson(params);
        invokeEngine("aiTranscriberStore.startInterpretation", jsonParams, new ResultCallback(handler));
    }

    /**
     * Works like stopTranscription: it attaches the transcriber listener again and sends an empty
     * parameter string.
     */
    @Override
    public void stopInterpretation(CompletionHandler handler) {
        logger.log(0, "stopInterpretation");
        transcriberManager.addListener(transcriberListener);
        invokeEngine("aiTranscriberStore.stopInterpretation", "", new ResultCallback(handler));
    }

    /**
     * Sends the same JSON as startInterpretation and leaves the listener and the messages
     * unchanged.
     */
    @Override
    public void updateInterpretation(SourceLanguage myLanguage, InterpretationConfig config, CompletionHandler handler) {
        logger.log(0, "updateInterpretation myLanguage: " + myLanguage.getValue() + ", config: " + config);
        Map<String, Object> params = MapsKt.mapOf(
                TuplesKt.to("myLanguage", myLanguage.getValue()),
                TuplesKt.to("config", MapsKt.mapOf(
                        TuplesKt.to("voice", config.getVoice().getValue())
                ))
        );
        String jsonParams = GsonProvider.gson.toJson(params);
        invokeEngine("aiTranscriberStore.updateInterpretation", jsonParams, new ResultCallback(handler));
    }

    /**
     * Sends the volume as {"volume": n}. The stored volume changes only when the engine sends
     * onInterpreterVolumeChanged back.
     */
    @Override
    public void setInterpretationVolume(int volume, CompletionHandler handler) {
        logger.log(0, "setInterpretationVolume volume: " + volume);
        Map<String, Object> params = MapsKt.mapOf(
                TuplesKt.to("volume", volume)
        );
        String jsonParams = GsonProvider.gson.toJson(params);
        invokeEngine("aiTranscriberStore.setInterpretationVolume", jsonParams, new ResultCallback(handler));
    }

    /**
     * Routes a named API call by the registry's current module type: LIVE and ROOM go to the room
     * engine and CALL goes to the call engine.
     */
    public void invokeEngine(String api, String params, ResultCallback callback) {
        ModuleType moduleType = StoreRegistry.getInstance().moduleType;
        switch (moduleType) {
            case LIVE:
            case ROOM:
                roomEngine.call(api, params, callback);
                break;
            case CALL:
                callEngine.call(api, params, callback);
                break;
            // For any other module type no engine is called, so the ResultCallback is never run
            // and the caller's handler never fires.
            default:
                break;
        }
    }

    /**
     * Applies one engine event to the state. An unknown event key is ignored. Missing fields fall
     * back to readField defaults, so a missing isRunning reads as false and a missing volume as 0.
     */
    public void dispatchEvent(String eventKey, String paramsJson) {
        switch (eventKey) {
            case "aiTranscriberState.onSelfLanguageChanged": {
                // A missing language reads as an empty string. If no SourceLanguage has that
                // value, the current language stays as it is.
                String languageCode = readField(paramsJson, "myLanguage", String.class);
                SourceLanguage language = null;
                for (SourceLanguage lang : SourceLanguage.getEntries()) {
                    if (lang.getValue().equals(languageCode)) {
                        language = lang;
                        break;
                    }
                }
                if (language != null) {
                    sourceLanguageState.setValue(language);
                }
                break;
            }
            case "aiTranscriberState.onRealtimeMessageListChanged": {
                // changeType selects how the list changes: FULL replaces it, ADD appends, REMOVE
                // deletes by segment id, and REPLACE swaps in matching segments.
                int changeTypeValue = readField(paramsJson, "changeType", Integer.class);
                MessageListChangeType type = MessageListChangeTypeResolver.fromValue(changeTypeValue);
                switch (type) {
                    // FULL builds a new list from messageList. A missing array gives an empty
                    // list, and items that fail to parse are left out.
                    case FULL: {
                        JsonArray messageList = JsonParser.parseString(paramsJson).getAsJsonObject().getAsJsonArray("messageList");
                        List<TranscriberMessage> fullList;
                        if (messageList != null) {
                            ArrayList<TranscriberMessage> parsedList = new ArrayList<>();
                            fullList = parsedList;
                            for (JsonElement item : messageList) {
                                TranscriberMessage message = parseTranscriberMessage(item.getAsJsonObject());
                                if (message != null) {
                                    parsedList.add(message);
                                }
                            }
                        } else {
                            fullList = CollectionsKt.emptyList();
                        }
                        // Swaps in the new list whatever its previous value, and the loop retries
                        // only on a concurrent write.
                        List<TranscriberMessage> previous;
                        do {
                            previous = transcriberMessagesState.getValue();
                        } while (!transcriberMessagesState.compareAndSet(previous, fullList));
                        break;
                    }
                    // ADD appends the parsed message to the end without checking for an existing
                    // segment id, so duplicates can occur. A message without a segment id is
                    // dropped.
                    case ADD: {
                        TranscriberMessage message = parseTranscriberMessage(JsonParser.parseString(paramsJson).getAsJsonObject().getAsJsonObject("message"));
                        if (message != null) {
                            List<TranscriberMessage> previous;
                            do {
                                previous = (List<TranscriberMessage>) transcriberMessagesState.getValue();
                            } while (!transcriberMessagesState.compareAndSet(previous, CollectionsKt.plus(previous, message)));
                        }
                        break;
                    }
                    // Removes every message with this segment id. A missing segmentID reads as an
                    // empty string, so only messages whose id is empty are removed.
                    case REMOVE: {
                        String segmentId = readField(paramsJson, "segmentID", String.class);
                        List<TranscriberMessage> previous;
                        List<TranscriberMessage> newList;
                        do {
                            previous = (List<TranscriberMessage>) transcriberMessagesState.getValue();
                            newList = new ArrayList<>();
                            for (TranscriberMessage msg : previous) {
                                if (!msg.getSegmentId().equals(segmentId)) {
                                    newList.add(msg);
                                }
                            }
                        } while (!transcriberMessagesState.compareAndSet(previous, newList));
                        break;
                    }
                    // Replaces each message with the same segment id in place, keeping the list
                    // order. If no id matches, the list stays the same and the new message is not
                    // added.
                    case REPLACE: {
                        TranscriberMessage message = parseTranscriberMessage(JsonParser.parseString(paramsJson).getAsJsonObject().getAsJsonObject("message"));
                        if (message != null) {
                            List<TranscriberMessage> previous;
                            List<TranscriberMessage> newList;
                            do {
                                previous = (List<TranscriberMessage>) transcriberMessagesState.getValue();
                                newList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(previous, 10));
                                for (TranscriberMessage msg : previous) {
                                    newList.add(msg.getSegmentId().equals(message.getSegmentId()) ? message : msg);
                                }
                            } while (!transcriberMessagesState.compareAndSet(previous, newList));
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case "aiTranscriberState.onTranscriptionRunningStatusChanged": {
                Boolean isRunning = readField(paramsJson, "isRunning", Boolean.class);
                isTranscriptionRunningState.setValue(isRunning);
                break;
            }
            case "aiTranscriberState.onInterpretationRunningStatusChanged": {
                Boolean isRunning = readField(paramsJson, "isRunning", Boolean.class);
                isInterpretationRunningState.setValue(isRunning);
                break;
            }
            // A missing config comes from the no-argument constructor in defaultValue.
            case "aiTranscriberState.onTranscriptionConfigChanged": {
                TranscriptionConfig config = readField(paramsJson, "config", TranscriptionConfig.class);
                transcriptionConfigState.setValue(config);
                break;
            }
            case "aiTranscriberState.onInterpretationConfigChanged": {
                InterpretationConfig config = readField(paramsJson, "config", InterpretationConfig.class);
                interpretationConfigState.setValue(config);
                break;
            }
            // The boxed value from readField is never null here, because a missing field falls
            // back to 0.
            case "aiTranscriberState.onInterpreterVolumeChanged": {
                Integer volume = readField(paramsJson, "interpretationVolume", Integer.class);
                interpretationVolumeState.setValue(volume.intValue());
                break;
            }
            default:
                break;
        }
    }

    // Reads one top-level field of a JSON object; any parse failure or missing field yields the type's default.
    private static <T> T readField(String json, String key, Class<T> type) {
        Gson gson = GsonProvider.gson;
        // Streams through only the top level of the object, so a key that appears inside a nested
        // value is never matched.
        try (JsonReader reader = new JsonReader(new StringReader(json))) {
            // If the input is not a JSON object, such as an array, a bare value or empty text, the
            // type's default is returned.
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                return defaultValue(type);
            }
            reader.beginObject();
            while (reader.hasNext()) {
                if (key.equals(reader.nextName())) {
                    // Decodes the first matching key with Gson. A later copy of the same key is
                    // never read.
                    T value = gson.fromJson(reader, type);
                    // An explicit JSON null for the key gives the default, not null.
                    return value != null ? value : defaultValue(type);
                }
                // Skips the whole value of any other key, nested content included. For example, in
                // {"config":{...},"changeType":2} with key "changeType", the config object is
                // skipped and 2 is returned.
                reader.skipValue();
            }
            reader.endObject();
            return defaultValue(type);
        } catch (Throwable e) {
            return defaultValue(type);
        }
    }

    /**
     * Returns an empty string, zero or false for String and the boxed or primitive number and
     * boolean types. Any other type is made through its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    private static <T> T defaultValue(Class<T> type) {
        if (type == String.class) {
            return (T) "";
        }
        if (type == Integer.class || type == int.class) {
            return (T) Integer.valueOf(0);
        }
        if (type == Long.class || type == long.class) {
            return (T) Long.valueOf(0L);
        }
        if (type == Boolean.class || type == boolean.class) {
            return (T) Boolean.FALSE;
        }
        if (type == Float.class || type == float.class) {
            return (T) Float.valueOf(0.0F);
        }
        if (type == Double.class || type == double.class) {
            return (T) Double.valueOf(0.0);
        }
        // This fails for a type without an accessible no-argument constructor, and the failure is
        // rethrown as IllegalStateException with the class name.
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create default instance for " + Reflection.getOrCreateKotlinClass(type).getSimpleName(), e);
        }
    }

    /**
     * Builds one message from its JSON object. It returns null when the object or its segmentID is
     * absent, and callers skip messages that are null.
     */
    public static TranscriberMessage parseTranscriberMessage(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JsonElement segmentElement = jsonObject.get("segmentID");
        // An explicit JSON null counts as absent, the same as a missing key.
        String segmentId = segmentElement != null && !segmentElement.isJsonNull() ? segmentElement.getAsString() : null;
        if (segmentId == null) {
            return null;
        }

        // A LinkedHashMap keeps the translations in the order they appear in the JSON.
        Map<TranslationLanguage, String> translations = new LinkedHashMap<>();
        JsonElement translationsElement = jsonObject.get("translationTexts");
        JsonObject translationsJson = translationsElement != null && translationsElement.isJsonObject() ? translationsElement.getAsJsonObject() : null;
        if (translationsJson != null) {
            Iterable<Map.Entry<String, JsonElement>> entries = translationsJson.entrySet();
            if (entries != null) {
                for (Map.Entry<String, JsonElement> entry : entries) {
                    String key = entry.getKey();
                    JsonElement elem = entry.getValue();
                    String value = elem != null && !elem.isJsonNull() ? elem.getAsString() : null;
                    // Null and empty translation texts are dropped.
                    if (value != null && !value.isEmpty()) {
                        // Keys are matched against the TranslationLanguage string values, and keys
                        // with no match are ignored. For example, {"xx":"hi"} gives an empty map
                        // when no language has the value "xx".
                        TranslationLanguage tLang = null;
                        for (TranslationLanguage lang : TranslationLanguage.getEntries()) {
                            if (lang.getValue().equals(key)) {
                                tLang = lang;
                                break;
                            }
                        }
                        if (tLang != null) {
                            translations.put(tLang, value);
                        }
                    }
                }
            }
        }

        // A missing or null speaker ID, speaker name or source text becomes an empty string.
        return new TranscriberMessage(
                segmentId,
                (jsonObject.get("speakerUserID") != null && !jsonObject.get("speakerUserID").isJsonNull() ? jsonObject.get("speakerUserID").getAsString() : null) == null ? "" : jsonObject.get("speakerUserID").getAsString(),
                (jsonObject.get("speakerUserName") != null && !jsonObject.get("speakerUserName").isJsonNull() ? jsonObject.get("speakerUserName").getAsString() : null) == null ? "" : jsonObject.get("speakerUserName").getAsString(),
                (jsonObject.get("sourceText") != null && !jsonObject.get("sourceText").isJsonNull() ? jsonObject.get("sourceText").getAsString() : null) == null ? "" : jsonObject.get("sourceText").getAsString(),
                translations,
                jsonObject.get("timestamp") != null && !jsonObject.get("timestamp").isJsonNull() ? jsonObject.get("timestamp").getAsLong() : 0L,
                jsonObject.get("isCompleted") != null && !jsonObject.get("isCompleted").isJsonNull() && jsonObject.get("isCompleted").getAsBoolean()
        );
    }
}
