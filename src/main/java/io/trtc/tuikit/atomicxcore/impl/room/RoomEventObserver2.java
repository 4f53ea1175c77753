package io.trtc.tuikit.atomicxcore.impl.room;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;

import io.trtc.tuikit.atomicxcore.api.device.DeviceType;
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant;
import io.trtc.tuikit.atomicxcore.api.room.RoomUser;
import io.trtc.tuikit.atomicxcore.impl.ai.ClassNameUtil;
import io.trtc.tuikit.atomicxcore.impl.common.GsonProvider;

import av.MutableStateFlow;
import bu.ResultUtils;
import bu.ResultWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import kotlin.collections.CollectionsKt;
import ku.CloseableExtensions;
import ou.KotlinIntrinsics;
import ou.Reflection;
import uu.KClass;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Bridges engine callbacks for a single room into the participant store. Each instance is bound to
 * one roomId, and events carrying a different roomID are dropped.
 */
public final class RoomEventObserver2 extends TUIRoomObserver {
    public final RoomParticipantStoreImpl roomStore;
    public final String roomId;

    public RoomEventObserver2(RoomParticipantStoreImpl roomParticipantStoreImpl2, String roomID) {
        super();
        KotlinIntrinsics.checkNotNullParameter(roomID, "roomID");
        this.roomStore = roomParticipantStoreImpl2;
        this.roomId = roomID;
    }

    @Override
    public final void on(String key, String jsonData) {
        KotlinIntrinsics.checkNotNullParameter(key, "key");
        KotlinIntrinsics.checkNotNullParameter(jsonData, "jsonData");
        // The roomID is read before the key is examined, so every event key goes through the same
        // room filter, including keys with no case below.
        String eventRoomId = readJsonField(jsonData, "roomID", String.class);
        // Events of other rooms are ignored
        if (!KotlinIntrinsics.areEqual(roomId, eventRoomId)) {
            return;
        }
        // The hash only narrows the choice; the equals check in each case confirms the key,
        // because distinct strings can share a hash. Each case constant must equal the String
        // hashCode of its literal, so renaming a key means recomputing its constant too.
        switch (key.hashCode()) {
            case -2088843431: {
                if (!key.equals("roomParticipantListener.onAllDevicesDisabled")) {
                    break;
                }
                boolean disable = readJsonField(jsonData, "disable", Boolean.class);
                DeviceType type = readJsonField(jsonData, "device", DeviceType.class);
                RoomUser user = readJsonField(jsonData, "operator", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new AllDevicesDisabledEvent(type, disable, user));
                break;
            }
            case -2029189368: {
                if (!key.equals("roomParticipantListener.onAllMessagesDisabled")) {
                    break;
                }
                boolean disable = readJsonField(jsonData, "disable", Boolean.class);
                RoomUser user = readJsonField(jsonData, "operator", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new AllMessagesDisabledEvent(disable, user));
                break;
            }
            case -1923255523: {
                if (!key.equals("roomParticipantState.onAdministratorListChanged")) {
                    break;
                }
                ListModifyType listModifyType = readJsonField(jsonData, "listModifyType", ListModifyType.class);
                List list = readJsonList(jsonData, "adminList", RoomUser.class);
                // How the fetched list is merged is decided inside applyListChange by
                // listModifyType. The key selector tells it which entries of the admin list
                // correspond.
                RoomParticipantStoreImpl.applyListChange(listModifyType, list, RoomParticipantStoreImpl.getAdminList(roomStore),
                        RoomParticipantStoreImpl.getAdminListState(roomStore), AdminListKeySelector.INSTANCE);
                break;
            }
            case -1000529832: {
                if (!key.equals("roomParticipantState.onLocalParticipantChanged")) {
                    break;
                }
                RoomParticipant participant = readJsonField(jsonData, "localParticipant", RoomParticipant.class);
                MutableStateFlow localParticipantState = RoomParticipantStoreImpl.getLocalParticipantState(roomStore);
                Object current;
                // The loop repeats only when another thread changes the flow between getValue and
                // compareAndSet. The written value never depends on the one read, so the most
                // recent event wins.
                do {
                    current = localParticipantState.getValue();
                } while (!localParticipantState.compareAndSet(current, participant));
                break;
            }
            case -522355299: {
                if (!key.equals("roomParticipantListener.onParticipantDemotedToAudience")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "userInfo", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new ParticipantDemotedToAudienceEvent(user));
                break;
            }
            case -499446270: {
                if (!key.equals("roomParticipantListener.onOwnerChanged")) {
                    break;
                }
                RoomUser newOwner = readJsonField(jsonData, "newOwner", RoomUser.class);
                RoomUser oldOwner = readJsonField(jsonData, "oldOwner", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new OwnerChangedEvent(newOwner, oldOwner));
                break;
            }
            case -492562441: {
                if (!key.equals("roomParticipantState.onParticipantListChanged")) {
                    break;
                }
                ListModifyType listModifyType = readJsonField(jsonData, "listModifyType", ListModifyType.class);
                List list = readJsonList(jsonData, "participantList", RoomParticipant.class);
                RoomParticipantStoreImpl.applyListChange(listModifyType, list, RoomParticipantStoreImpl.getParticipantList(roomStore),
                        RoomParticipantStoreImpl.getParticipantListState(roomStore), ParticipantListKeySelector.INSTANCE);
                // The participant list state is updated first, so this follow-up call already sees
                // the change it is told about.
                RoomParticipantStoreImpl.onParticipantListChanged(roomStore, listModifyType, list);
                break;
            }
            case -436269508: {
                if (!key.equals("roomParticipantState.onMessageDisabledUserListChanged")) {
                    break;
                }
                ListModifyType listModifyType = readJsonField(jsonData, "listModifyType", ListModifyType.class);
                List list = readJsonList(jsonData, "messageDisabledUserList", RoomUser.class);
                RoomParticipantStoreImpl.applyListChange(listModifyType, list, RoomParticipantStoreImpl.getMessageDisabledUserList(roomStore),
                        RoomParticipantStoreImpl.getMessageDisabledUserListState(roomStore), MessageDisabledListKeySelector.INSTANCE);
                break;
            }
            case -341438079: {
                if (!key.equals("roomParticipantState.onParticipantListCursorChanged")) {
                    break;
                }
                // A missing or null cursor field still overwrites the stored cursor, with the
                // String default.
                String cursor = readJsonField(jsonData, "cursor", String.class);
                MutableStateFlow cursorState = RoomParticipantStoreImpl.getParticipantListCursorState(roomStore);
                Object current;
                do {
                    current = cursorState.getValue();
                } while (!cursorState.compareAndSet(current, cursor));
                break;
            }
            case 690540729: {
                if (!key.equals("roomParticipantListener.onParticipantLeft")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "participant", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new ParticipantLeftEvent(user));
                break;
            }
            case 798103700: {
                if (!key.equals("roomParticipantListener.onAdminSet")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "userInfo", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new AdminSetEvent(user));
                break;
            }
            case 1012250064: {
                if (!key.equals("roomParticipantListener.onAdminRevoked")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "userInfo", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new AdminRevokedEvent(user));
                break;
            }
            case 1467794280: {
                if (!key.equals("roomParticipantState.onAudienceListCursorChanged")) {
                    break;
                }
                String cursor = readJsonField(jsonData, "cursor", String.class);
                MutableStateFlow cursorState = RoomParticipantStoreImpl.getAudienceListCursorState(roomStore);
                Object current;
                do {
                    current = cursorState.getValue();
                } while (!cursorState.compareAndSet(current, cursor));
                break;
            }
            case 1514406686: {
                if (!key.equals("roomParticipantState.onAudienceListChanged")) {
                    break;
                }
                ListModifyType listModifyType = readJsonField(jsonData, "listModifyType", ListModifyType.class);
                List list = readJsonList(jsonData, "audienceList", RoomUser.class);
                RoomParticipantStoreImpl.applyListChange(listModifyType, list, RoomParticipantStoreImpl.getAudienceList(roomStore),
                        RoomParticipantStoreImpl.getAudienceListState(roomStore), AudienceListKeySelector.INSTANCE);
                break;
            }
            case 1572777071: {
                if (!key.equals("roomParticipantListener.onAudiencePromotedToParticipant")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "userInfo", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new AudiencePromotedToParticipantEvent(user));
                break;
            }
            case 1816834580: {
                if (!key.equals("roomParticipantListener.onParticipantDeviceClosed")) {
                    break;
                }
                DeviceType type = readJsonField(jsonData, "device", DeviceType.class);
                RoomUser user = readJsonField(jsonData, "operator", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new ParticipantDeviceClosedEvent(type, user));
                break;
            }
            case 1896684471: {
                if (!key.equals("roomParticipantListener.onUserMessageDisabled")) {
                    break;
                }
                boolean disable = readJsonField(jsonData, "disable", Boolean.class);
                RoomUser user = readJsonField(jsonData, "operator", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new UserMessageDisabledEvent(disable, user));
                break;
            }
            case 2136740731: {
                if (!key.equals("roomParticipantListener.onParticipantJoined")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "participant", RoomUser.class);
                RoomParticipantStoreImpl.getEventDispatcher(roomStore).dispatch(new ParticipantJoinedEvent(user));
                break;
            }
            default:
                break;
        }
    }

    // Reads one top-level field of the JSON object; any parse failure falls back to the type's default value
    @SuppressWarnings("unchecked")
    private static <T> T readJsonField(String jsonData, String fieldName, Class<T> type) {
        Gson gson = GsonProvider.getGson();
        Object result;
        try {
            JsonReader reader = new JsonReader(new StringReader(jsonData));
            T value;
            // The reader is closed on both paths. On failure, closeFinally closes it while keeping
            // the original exception, which is then rethrown into the outer catch.
            try {
                value = readObjectField(gson, reader, fieldName, type);
            } catch (Throwable e) {
                CloseableExtensions.closeFinally(reader, e);
                throw e;
            }
            CloseableExtensions.closeFinally(reader, null);
            result = ResultWrapper.of(value);
        } catch (Throwable e) {
            result = ResultWrapper.of(ResultUtils.createFailure(e));
        }
        // Falling back can itself throw IllegalStateException for types without a usable no-arg
        // constructor, so on() is not guaranteed to return normally.
        if (ResultWrapper.exceptionOrNull(result) != null) {
            return fallbackValue(type);
        }
        return (T) result;
    }

    /**
     * Only top-level fields are searched, and the first matching name wins. For example, in
     * {"roomID":"r1","cursor":"c2"} a lookup of "cursor" skips "r1" and returns "c2". A root that
     * is not an object yields the default.
     */
    private static <T> T readObjectField(Gson gson, JsonReader reader, String fieldName, Class<T> type) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            return defaultValue(type);
        }
        reader.beginObject();
        while (reader.hasNext()) {
            if (KotlinIntrinsics.areEqual(reader.nextName(), fieldName)) {
                T value = gson.fromJson(reader, type);
                // An explicit JSON null is treated like an absent field.
                return value != null ? value : defaultValue(type);
            }
            // skipValue consumes the whole value, so same-named fields nested inside other objects
            // are never matched.
            reader.skipValue();
        }
        // Reached only when the field is absent; the reader is then discarded without reading past
        // the object.
        reader.endObject();
        return defaultValue(type);
    }

    // Reads one top-level list field of the JSON object; any parse failure yields an empty list
    private static List readJsonList(String jsonData, String fieldName, Class<?> elementType) {
        Gson gson = GsonProvider.getGson();
        Object result;
        try {
            JsonReader reader = new JsonReader(new StringReader(jsonData));
            List list;
            try {
                list = readObjectList(gson, reader, fieldName, elementType);
            } catch (Throwable e) {
                CloseableExtensions.closeFinally(reader, e);
                throw e;
            }
            CloseableExtensions.closeFinally(reader, null);
            result = ResultWrapper.of(list);
        } catch (Throwable e) {
            result = ResultWrapper.of(ResultUtils.createFailure(e));
        }
        return (List) (ResultWrapper.exceptionOrNull(result) != null ? CollectionsKt.emptyList() : result);
    }

    /**
     * Same lookup rules as readObjectField: top level only, first match wins, and a non-object
     * root, missing field or JSON null gives an empty list.
     */
    private static List readObjectList(Gson gson, JsonReader reader, String fieldName, Class<?> elementType) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            return CollectionsKt.emptyList();
        }
        reader.beginObject();
        while (reader.hasNext()) {
            if (KotlinIntrinsics.areEqual(reader.nextName(), fieldName)) {
                // The parameterized type lets Gson build each element as elementType instead of
                // generic maps.
                List list = (List) gson.fromJson(reader,
                        TypeToken.getParameterized(List.class, elementType).getType());
                if (list == null) {
                    return CollectionsKt.emptyList();
                }
                return list;
            }
            reader.skipValue();
        }
        reader.endObject();
        return CollectionsKt.emptyList();
    }

    /**
     * Used when the field is absent or null. If it throws, readJsonField catches the exception and
     * tries again through fallbackValue, which throws the same way, so the caller sees the
     * IllegalStateException from fallbackValue.
     */
    private static <T> T defaultValue(Class<T> type) {
        try {
            return newDefaultInstance(type);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create default instance for "
                    + Reflection.getOrCreateKotlinClass(type).getSimpleName(), e);
        }
    }

    /**
     * Used when parsing failed. It builds the same kind of default as defaultValue and differs
     * only in how the error message is assembled.
     */
    private static <T> T fallbackValue(Class<T> type) {
        try {
            return newDefaultInstance(type);
        } catch (Exception e) {
            throw new IllegalStateException(ClassNameUtil.appendSimpleName(type,
                    new StringBuilder("Cannot create default instance for ")), e);
        }
    }

    // Zero value for primitives and String, otherwise an instance made by the no-arg constructor
    @SuppressWarnings("unchecked")
    private static <T> T newDefaultInstance(Class<T> type) throws Exception {
        // The types are compared as Kotlin classes, and the first match decides the result.
        KClass kClass = Reflection.getOrCreateKotlinClass(type);
        if (KotlinIntrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(String.class))) {
            return (T) "";
        }
        if (KotlinIntrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(int.class))) {
            return (T) Integer.valueOf(0);
        }
        if (KotlinIntrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(long.class))) {
            return (T) Long.valueOf(0L);
        }
        if (KotlinIntrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(boolean.class))) {
            return (T) Boolean.FALSE;
        }
        if (KotlinIntrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(float.class))) {
            return (T) Float.valueOf(0.0F);
        }
        if (KotlinIntrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(double.class))) {
            return (T) Double.valueOf(0.0);
        }
        // Requires a no-arg constructor that reflection can call. Otherwise the exception reaches
        // defaultValue or fallbackValue and is rethrown as IllegalStateException.
        return type.getDeclaredConstructor().newInstance();
    }
}
