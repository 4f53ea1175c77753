/*
 * Bridges the room engine's observer callbacks into one room's store. Keyed events arrive as a key
 * plus a JSON string. on() drops any event whose roomID differs from the bound room, then reads
 * the fields it needs with the private Gson helpers. It then either sends a typed event through
 * the store's event dispatcher or rewrites one of the store's MutableStateFlow lists, cursors or
 * local participant. Device request callbacks update the store's DeviceRequestManager before
 * notifying roomStore.listenerHolder, and the network-quality and volume callbacks replace whole
 * maps held in store state flows.
 */
package io.trtc.tuikit.atomicxcore.impl.room;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo;
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.collections.MapsKt;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;

import io.trtc.tuikit.atomicxcore.api.device.DeviceType;
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant;
import io.trtc.tuikit.atomicxcore.api.room.RoomUser;
import io.trtc.tuikit.atomicxcore.impl.ai.ClassNameUtil;
import io.trtc.tuikit.atomicxcore.impl.common.GsonProvider;

import kotlinx.coroutines.flow.MutableStateFlow;
import bu.ResultWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Each instance serves one room. roomStore receives every state write and notification, and roomId
 * is the filter that on() applies; the other callbacks do not check it.
 */
public final class RoomEventObserver2 extends TUIRoomObserver {
    public final RoomStore2 roomStore;
    public final String roomId;

    /**
     * Only roomID is null-checked. The store reference is kept as given and is first dereferenced
     * by an event that passes the room filter or by one of the unfiltered callbacks.
     */
    public RoomEventObserver2(RoomStore2 roomParticipantStoreImpl2, String roomID) {
        super();
        Intrinsics.checkNotNullParameter(roomID, "roomID");
        this.roomStore = roomParticipantStoreImpl2;
        this.roomId = roomID;
    }

    @Override
    public final void on(String key, String jsonData) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(jsonData, "jsonData");
        // Each readJsonField call parses jsonData again from the start. An event that needs three
        // fields therefore scans the string four times, counting this roomID read.
        String eventRoomId = readJsonField(jsonData, "roomID", String.class);
        // Events of other rooms are ignored
        if (!Intrinsics.areEqual(roomId, eventRoomId)) {
            return;
        }
        // A case is chosen by the key's hashCode, and the equals check inside it confirms the
        // exact key. An unknown key, or one that only shares a hash, reaches break and is ignored.
        switch (key.hashCode()) {
            case -2088843431: {
                if (!key.equals("roomParticipantListener.onAllDevicesDisabled")) {
                    break;
                }
                // The Boolean read is unboxed into disable. A missing or null field is replaced
                // through defaultValue rather than returned as null, and the device and operator
                // reads below follow the same rule.
                boolean disable = readJsonField(jsonData, "disable", Boolean.class);
                DeviceType type = readJsonField(jsonData, "device", DeviceType.class);
                RoomUser user = readJsonField(jsonData, "operator", RoomUser.class);
                // Listener-style events go through the store's event dispatcher. Kick and request
                // events further down use roomStore.listenerHolder directly.
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new AllDevicesDisabledEvent(type, disable, user));
                break;
            }
            case -2029189368: {
                if (!key.equals("roomParticipantListener.onAllMessagesDisabled")) {
                    break;
                }
                boolean disable = readJsonField(jsonData, "disable", Boolean.class);
                RoomUser user = readJsonField(jsonData, "operator", RoomUser.class);
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new AllMessagesDisabledEvent(disable, user));
                break;
            }
            case -1923255523: {
                if (!key.equals("roomParticipantState.onAdministratorListChanged")) {
                    break;
                }
                ListModifyType listModifyType = readJsonField(jsonData, "listModifyType", ListModifyType.class);
                // The admin list is decoded as List<RoomUser> by readJsonList. A missing or
                // unreadable field gives an empty list, which is still passed to applyListChange
                // together with listModifyType.
                List list = readJsonList(jsonData, "adminList", RoomUser.class);
                RoomStore2.applyListChange(listModifyType, list, RoomStore2.getAdminList(roomStore),
                        RoomStore2.getAdminListState(roomStore), DefaultMapper.instance);
                break;
            }
            case -1000529832: {
                if (!key.equals("roomParticipantState.onLocalParticipantChanged")) {
                    break;
                }
                RoomParticipant participant = readJsonField(jsonData, "localParticipant", RoomParticipant.class);
                // The loop retries compareAndSet until it succeeds. The new value does not depend
                // on current, so the net effect is that the decoded participant becomes the local
                // participant.
                MutableStateFlow localParticipantState = RoomStore2.getLocalParticipantState(roomStore);
                Object current;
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
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new ParticipantDemotedToAudienceEvent(user));
                break;
            }
            case -499446270: {
                if (!key.equals("roomParticipantListener.onOwnerChanged")) {
                    break;
                }
                RoomUser newOwner = readJsonField(jsonData, "newOwner", RoomUser.class);
                RoomUser oldOwner = readJsonField(jsonData, "oldOwner", RoomUser.class);
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new OwnerChangedEvent(newOwner, oldOwner));
                break;
            }
            case -492562441: {
                if (!key.equals("roomParticipantState.onParticipantListChanged")) {
                    break;
                }
                ListModifyType listModifyType = readJsonField(jsonData, "listModifyType", ListModifyType.class);
                // Participants are decoded as RoomParticipant, and applyListChange receives
                // ParticipantIdSelector instead of the DefaultMapper used for the admin, audience
                // and message-disabled lists.
                List list = readJsonList(jsonData, "participantList", RoomParticipant.class);
                RoomStore2.applyListChange(listModifyType, list, RoomStore2.getParticipantList(roomStore),
                        RoomStore2.getParticipantListState(roomStore), ParticipantIdSelector.instance);
                // This runs only after applyListChange has updated the participant list state, and
                // it gets the same listModifyType and decoded list.
                RoomStore2.onParticipantListChanged(roomStore, listModifyType, list);
                break;
            }
            case -436269508: {
                if (!key.equals("roomParticipantState.onMessageDisabledUserListChanged")) {
                    break;
                }
                ListModifyType listModifyType = readJsonField(jsonData, "listModifyType", ListModifyType.class);
                List list = readJsonList(jsonData, "messageDisabledUserList", RoomUser.class);
                RoomStore2.applyListChange(listModifyType, list, RoomStore2.getMessageDisabledUserList(roomStore),
                        RoomStore2.getMessageDisabledUserListState(roomStore), DefaultMapper.instance);
                break;
            }
            case -341438079: {
                if (!key.equals("roomParticipantState.onParticipantListCursorChanged")) {
                    break;
                }
                String cursor = readJsonField(jsonData, "cursor", String.class);
                // The participant-list cursor is replaced outright with the decoded string. The
                // audience cursor is kept in a separate flow and is handled the same way further
                // down.
                MutableStateFlow cursorState = RoomStore2.getParticipantListCursorState(roomStore);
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
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new ParticipantLeftEvent(user));
                break;
            }
            case 798103700: {
                if (!key.equals("roomParticipantListener.onAdminSet")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "userInfo", RoomUser.class);
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new AdminSetEvent(user));
                break;
            }
            case 1012250064: {
                if (!key.equals("roomParticipantListener.onAdminRevoked")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "userInfo", RoomUser.class);
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new AdminRevokedEvent(user));
                break;
            }
            case 1467794280: {
                if (!key.equals("roomParticipantState.onAudienceListCursorChanged")) {
                    break;
                }
                String cursor = readJsonField(jsonData, "cursor", String.class);
                MutableStateFlow cursorState = RoomStore2.getAudienceListCursorState(roomStore);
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
                RoomStore2.applyListChange(listModifyType, list, RoomStore2.getAudienceList(roomStore),
                        RoomStore2.getAudienceListState(roomStore), DefaultMapper.instance);
                break;
            }
            case 1572777071: {
                if (!key.equals("roomParticipantListener.onAudiencePromotedToParticipant")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "userInfo", RoomUser.class);
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new AudiencePromotedToParticipantEvent(user));
                break;
            }
            case 1816834580: {
                if (!key.equals("roomParticipantListener.onParticipantDeviceClosed")) {
                    break;
                }
                DeviceType type = readJsonField(jsonData, "device", DeviceType.class);
                RoomUser user = readJsonField(jsonData, "operator", RoomUser.class);
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new ParticipantDeviceClosedEvent(type, user));
                break;
            }
            case 1896684471: {
                if (!key.equals("roomParticipantListener.onUserMessageDisabled")) {
                    break;
                }
                boolean disable = readJsonField(jsonData, "disable", Boolean.class);
                RoomUser user = readJsonField(jsonData, "operator", RoomUser.class);
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new UserMessageDisabledEvent(disable, user));
                break;
            }
            case 2136740731: {
                if (!key.equals("roomParticipantListener.onParticipantJoined")) {
                    break;
                }
                RoomUser user = readJsonField(jsonData, "participant", RoomUser.class);
                RoomStore2.getEventDispatcher(roomStore).notifyListeners(new ParticipantJoinedEvent(user));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason, String message) {
        Intrinsics.checkNotNullParameter(roomId, "roomId");
        Intrinsics.checkNotNullParameter(reason, "reason");
        Intrinsics.checkNotNullParameter(message, "message");
        roomStore.listenerHolder.notifyListeners(new KickedOutEvent(reason, message));
        io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry.getInstance().destroyRoom(roomId);
    }

    @Override
    public final void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(operateUser, "operateUser");
        TUIRoomDefine.RequestAction requestAction = request.requestAction;
        // A null action must return early, because a Java switch on a null enum throws
        // NullPointerException.
        if (requestAction == null) {
            return;
        }
        switch (requestAction) {
            case REQUEST_TO_OPEN_REMOTE_CAMERA:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    DeviceType deviceType = DeviceType.CAMERA;
                    // userId is asserted non-null, so a request whose sender id is null throws
                    // here before any entry is removed or any listener is told.
                    String userId = request.fromUser.userId;
                    Intrinsics.checkNotNullExpressionValue(userId, "userId");
                    requestManager.removeApplication(deviceType, userId);
                    roomStore.listenerHolder.notifyListeners(new CameraRequestCancelled(request));
                    break;
                }
            case REQUEST_TO_OPEN_REMOTE_MICROPHONE:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    DeviceType deviceType = DeviceType.MICROPHONE;
                    String userId = request.fromUser.userId;
                    Intrinsics.checkNotNullExpressionValue(userId, "userId");
                    requestManager.removeApplication(deviceType, userId);
                    roomStore.listenerHolder.notifyListeners(new CallLogger(request));
                    break;
                }
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    String userId = request.fromUser.userId;
                    Intrinsics.checkNotNullExpressionValue(userId, "userId");
                    // The argument order here is user first and device second, the reverse of
                    // removeApplication above.
                    requestManager.removeCachedRequest(userId, DeviceType.CAMERA);
                    roomStore.listenerHolder.notifyListeners(new CameraRequestRemoved(request));
                    break;
                }
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    String userId = request.fromUser.userId;
                    Intrinsics.checkNotNullExpressionValue(userId, "userId");
                    requestManager.removeCachedRequest(userId, DeviceType.MICROPHONE);
                    roomStore.listenerHolder.notifyListeners(new MicRequestRemoved(request));
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public final void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(operateUser, "operateUser");
        TUIRoomDefine.RequestAction requestAction = request.requestAction;
        if (requestAction == null) {
            return;
        }
        switch (requestAction) {
            case REQUEST_TO_OPEN_REMOTE_CAMERA:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    DeviceType deviceType = DeviceType.CAMERA;
                    String userId = request.fromUser.userId;
                    Intrinsics.checkNotNullExpressionValue(userId, "userId");
                    requestManager.removeApplication(deviceType, userId);
                    roomStore.listenerHolder.notifyListeners(new CameraRequestProcessed(request, operateUser));
                    break;
                }
            case REQUEST_TO_OPEN_REMOTE_MICROPHONE:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    DeviceType deviceType = DeviceType.MICROPHONE;
                    String userId = request.fromUser.userId;
                    Intrinsics.checkNotNullExpressionValue(userId, "userId");
                    requestManager.removeApplication(deviceType, userId);
                    roomStore.listenerHolder.notifyListeners(new MicRequestProcessed(request, operateUser));
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public final void onRequestReceived(TUIRoomDefine.Request request) {
        Intrinsics.checkNotNullParameter(request, "request");
        TUIRoomDefine.RequestAction requestAction = request.requestAction;
        if (requestAction == null) {
            return;
        }
        switch (requestAction) {
            case REQUEST_TO_OPEN_REMOTE_CAMERA:
                // addApplication is keyed by device type. A later onRequestCancelled or
                // onRequestProcessed for the same device and sender removes the entry again.
                roomStore.deviceRequestManager.addApplication(DeviceType.CAMERA, request);
                roomStore.listenerHolder.notifyListeners(new CameraRequestReceived(request));
                break;
            case REQUEST_TO_OPEN_REMOTE_MICROPHONE:
                roomStore.deviceRequestManager.addApplication(DeviceType.MICROPHONE, request);
                roomStore.listenerHolder.notifyListeners(new MicRequestReceived(request));
                break;
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    String userId = request.fromUser.userId;
                    Intrinsics.checkNotNullExpressionValue(userId, "userId");
                    DeviceType deviceType = DeviceType.CAMERA;
                    requestManager.getClass();
                    Intrinsics.checkNotNullParameter(userId, "userID");
                    Intrinsics.checkNotNullParameter(deviceType, "device");
                    Intrinsics.checkNotNullParameter(request, "request");
                    // The per-user record is updated copy-on-write. The existing record, or an
                    // empty one for a first request, is read, and its device map is copied. The
                    // device entry is set, and a new DeviceRequestRecord replaces the old one
                    // under the same user id.
                    DeviceRequestRecord existingRecord = (DeviceRequestRecord) requestManager.cachedRequestsByUser.get(userId);
                    if (existingRecord == null) {
                        existingRecord = new DeviceRequestRecord(userId, MapsKt.emptyMap());
                    }
                    Intrinsics.checkNotNullParameter(deviceType, "deviceType");
                    Intrinsics.checkNotNullParameter(request, "request");
                    // For example, if user u1 already has a cached microphone request, a camera
                    // request from u1 yields a record holding both entries. A second camera
                    // request from u1 overwrites only the camera entry.
                    Map map = MapsKt.toMutableMap(existingRecord.deviceRequests);
                    map.put(deviceType, request);
                    String str = existingRecord.userId;
                    Intrinsics.checkNotNullParameter(str, "userId");
                    Intrinsics.checkNotNullParameter(map, "deviceRequests");
                    DeviceRequestRecord newRecord = new DeviceRequestRecord(str, map);
                    requestManager.cachedRequestsByUser.put(userId, newRecord);
                    roomStore.listenerHolder.notifyListeners(new CameraRequestStored(request));
                    break;
                }
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    String userId = request.fromUser.userId;
                    Intrinsics.checkNotNullExpressionValue(userId, "userId");
                    DeviceType deviceType = DeviceType.MICROPHONE;
                    requestManager.getClass();
                    Intrinsics.checkNotNullParameter(userId, "userID");
                    Intrinsics.checkNotNullParameter(deviceType, "device");
                    Intrinsics.checkNotNullParameter(request, "request");
                    DeviceRequestRecord existingRecord = (DeviceRequestRecord) requestManager.cachedRequestsByUser.get(userId);
                    if (existingRecord == null) {
                        existingRecord = new DeviceRequestRecord(userId, MapsKt.emptyMap());
                    }
                    Intrinsics.checkNotNullParameter(deviceType, "deviceType");
                    Intrinsics.checkNotNullParameter(request, "request");
                    // This is the same merge as the camera branch, keyed on MICROPHONE. A
                    // microphone request replaces only an earlier microphone request from the same
                    // user and keeps any camera entry.
                    Map map = MapsKt.toMutableMap(existingRecord.deviceRequests);
                    map.put(deviceType, request);
                    String str = existingRecord.userId;
                    Intrinsics.checkNotNullParameter(str, "userId");
                    Intrinsics.checkNotNullParameter(map, "deviceRequests");
                    DeviceRequestRecord newRecord = new DeviceRequestRecord(str, map);
                    requestManager.cachedRequestsByUser.put(userId, newRecord);
                    roomStore.listenerHolder.notifyListeners(new MicRequestStored(request));
                    break;
                }
            // These three actions are not cached by the request manager, so nothing here removes
            // them later; they only reach listeners as events.
            case REQUEST_TO_TAKE_SEAT:
                roomStore.listenerHolder.notifyListeners(new RequestActionFiveEvent(request));
                break;
            case REQUEST_REMOTE_USER_ON_SEAT:
                roomStore.listenerHolder.notifyListeners(new RequestActionSixEvent(request));
                break;
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_SCREEN_SHARE:
                roomStore.listenerHolder.notifyListeners(new RequestActionSevenEvent(request));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onUserNetworkQualityChanged(Map networkMap) {
        Intrinsics.checkNotNullParameter(networkMap, "networkMap");
        MutableStateFlow networkState = roomStore.deviceInvitationMapState;
        Object previous;
        Map destination;
        // retry until the compare-and-set of the new state succeeds
        do {
            Object value;
            previous = value = networkState.getValue();
            Map networkInfoMap = (Map) value;
            // mapCapacity presizes the LinkedHashMap for networkMap.size() entries. The map is
            // rebuilt from networkMap on every retry of the loop.
            int capacity = MapsKt.mapCapacity(networkMap.size());
            destination = new LinkedHashMap(capacity);
            for (Map.Entry entry : (Set<Map.Entry>) networkMap.entrySet()) {
                Object key = entry.getKey();
                TUICommonDefine.NetworkInfo networkInfo = (TUICommonDefine.NetworkInfo) entry.getValue();
                Intrinsics.checkNotNullParameter(networkInfo, "networkInfo");
                String userId = networkInfo.userId;
                // A null userId is turned into an empty string, so the api-level NetworkInfo is
                // always built with a non-null id.
                if (userId == null) {
                    userId = "";
                }
                TUICommonDefine.NetworkQuality quality = networkInfo.quality;
                Intrinsics.checkNotNullExpressionValue(quality, "quality");
                Intrinsics.checkNotNullParameter(quality, "networkQuality");
                NetworkQuality networkQuality;
                // Each engine quality maps to the api constant of the same name. An engine
                // constant without a branch throws NoWhenBranchMatchedException and aborts the
                // whole update.
                switch (quality) {
                    case UNKNOWN:
                        networkQuality = NetworkQuality.UNKNOWN;
                        break;
                    case EXCELLENT:
                        networkQuality = NetworkQuality.EXCELLENT;
                        break;
                    case GOOD:
                        networkQuality = NetworkQuality.GOOD;
                        break;
                    case POOR:
                        networkQuality = NetworkQuality.POOR;
                        break;
                    case BAD:
                        networkQuality = NetworkQuality.BAD;
                        break;
                    case VERY_BAD:
                        networkQuality = NetworkQuality.VERY_BAD;
                        break;
                    case DOWN:
                        networkQuality = NetworkQuality.DOWN;
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
                int upLoss = networkInfo.upLoss;
                int downLoss = networkInfo.downLoss;
                int delay = networkInfo.delay;
                // Entries keep the original map key, and loss and delay values are copied
                // unchanged from the engine info.
                destination.put(key, new NetworkInfo(userId, networkQuality, upLoss, downLoss, delay));
            }
        } while (!networkState.compareAndSet(previous, MapsKt.toMutableMap(destination)));
    }

    @Override
    public final void onUserVoiceVolumeChanged(Map volumeMap) {
        // The caller's volume map is copied with toMutableMap, so later changes to volumeMap do
        // not reach the stored state. The copy replaces the previous map entirely.
        Intrinsics.checkNotNullParameter(volumeMap, "volumeMap");
        MutableStateFlow volumeState = roomStore.deviceRequestMapState;
        Object previous;
        Map volumeMapCopy;
        // retry until the compare-and-set of the new state succeeds
        do {
            previous = volumeState.getValue();
            volumeMapCopy = MapsKt.toMutableMap(volumeMap);
        } while (!volumeState.compareAndSet(previous, volumeMapCopy));
    }

    // Reads one top-level field of the JSON object; any parse failure falls back to the type's default value
    @SuppressWarnings("unchecked")
    private static <T> T readJsonField(String jsonData, String fieldName, Class<T> type) {
        // Failure is handled in two layers. The inner try closes the reader and rethrows, and the
        // outer try turns any Throwable, including a defaultValue failure, into a failure result.
        Gson gson = GsonProvider.getGson();
        Object result;
        try {
            JsonReader reader = new JsonReader(new StringReader(jsonData));
            T value;
            try {
                value = readObjectField(gson, reader, fieldName, type);
            } catch (Throwable e) {
                // closeFinally closes the reader while keeping e as the primary exception, which
                // is then rethrown to the outer catch.
                CloseableKt.closeFinally(reader, e);
                throw e;
            }
            CloseableKt.closeFinally(reader, null);
            result = ResultWrapper.of(value);
        } catch (Throwable e) {
            result = ResultWrapper.of(ResultKt.createFailure(e));
        }
        // On any failure the value comes from fallbackValue. That call sits outside every try, so
        // if it cannot build a default, its IllegalStateException propagates to the caller of
        // on().
        if (ResultWrapper.exceptionOrNull(result) != null) {
            return fallbackValue(type);
        }
        return (T) result;
    }

    /**
     * Only the top level of the document is searched, and only the first member with a matching
     * name is decoded. A document that is not an object gives the default.
     */
    private static <T> T readObjectField(Gson gson, JsonReader reader, String fieldName, Class<T> type) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            return defaultValue(type);
        }
        reader.beginObject();
        while (reader.hasNext()) {
            // Values of non-matching members are skipped whole, nested objects included. For
            // example, reading disable from
            // {"roomID":"r1","operator":{"disable":false},"disable":true} skips r1 and the
            // operator object, then returns true.
            if (Intrinsics.areEqual(reader.nextName(), fieldName)) {
                T value = gson.fromJson(reader, type);
                // A JSON null, or any value Gson decodes to null, is replaced with defaultValue.
                return value != null ? value : defaultValue(type);
            }
            reader.skipValue();
        }
        // endObject is reached only when the field is absent; a match returns with the reader
        // still inside the object, and the caller closes it either way.
        reader.endObject();
        return defaultValue(type);
    }

    // Reads one top-level list field of the JSON object; any parse failure yields an empty list
    private static List readJsonList(String jsonData, String fieldName, Class<?> elementType) {
        // This uses the same two-layer handling as readJsonField. Here every failure collapses to
        // an empty list and nothing is rethrown.
        Gson gson = GsonProvider.getGson();
        Object result;
        try {
            JsonReader reader = new JsonReader(new StringReader(jsonData));
            List list;
            try {
                list = readObjectList(gson, reader, fieldName, elementType);
            } catch (Throwable e) {
                CloseableKt.closeFinally(reader, e);
                throw e;
            }
            CloseableKt.closeFinally(reader, null);
            result = ResultWrapper.of(list);
        } catch (Throwable e) {
            result = ResultWrapper.of(ResultKt.createFailure(e));
        }
        // Any parse error, such as a field that is not an array or elements that do not fit
        // elementType, yields CollectionsKt.emptyList().
        return (List) (ResultWrapper.exceptionOrNull(result) != null ? CollectionsKt.emptyList() : result);
    }

    /**
     * This mirrors readObjectField for arrays. A non-object document, a missing field or a JSON
     * null all give an empty list.
     */
    private static List readObjectList(Gson gson, JsonReader reader, String fieldName, Class<?> elementType) throws IOException {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            return CollectionsKt.emptyList();
        }
        reader.beginObject();
        while (reader.hasNext()) {
            if (Intrinsics.areEqual(reader.nextName(), fieldName)) {
                // TypeToken.getParameterized builds List<elementType> at runtime, so Gson decodes
                // each element into elementType instead of into generic maps.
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
     * This is called inside readObjectField, so its IllegalStateException is caught by
     * readJsonField. That makes fallbackValue try the same construction a second time.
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
     * This differs from defaultValue only in how the message names the class. It is called after
     * the try blocks, so its exception is not caught here.
     */
    private static <T> T fallbackValue(Class<T> type) {
        try {
            return newDefaultInstance(type);
        } catch (Exception e) {
            throw new IllegalStateException(ClassNameUtil.appendClassName(type,
                    new StringBuilder("Cannot create default instance for ")), e);
        }
    }

    // Zero value for primitives and String, otherwise an instance made by the no-arg constructor
    @SuppressWarnings("unchecked")
    private static <T> T newDefaultInstance(Class<T> type) throws Exception {
        // Types are compared through their Kotlin classes. String gives an empty string, and the
        // primitive types int, long, boolean, float and double give their zero or false values.
        KClass kClass = Reflection.getOrCreateKotlinClass(type);
        if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(String.class))) {
            return (T) "";
        }
        if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(int.class))) {
            return (T) Integer.valueOf(0);
        }
        if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(long.class))) {
            return (T) Long.valueOf(0L);
        }
        if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(boolean.class))) {
            return (T) Boolean.FALSE;
        }
        if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(float.class))) {
            return (T) Float.valueOf(0.0F);
        }
        if (Intrinsics.areEqual(kClass, Reflection.getOrCreateKotlinClass(double.class))) {
            return (T) Double.valueOf(0.0);
        }
        // Any other type needs a no-argument constructor. A type without one, an enum for example,
        // makes this throw, and defaultValue and fallbackValue wrap that exception.
        return type.getDeclaredConstructor().newInstance();
    }
}
