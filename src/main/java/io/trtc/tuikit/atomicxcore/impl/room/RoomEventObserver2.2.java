package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;

import io.trtc.tuikit.atomicxcore.api.device.DeviceType;
import io.trtc.tuikit.atomicxcore.api.device.NetworkInfo;
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.collections.MapsKt;

/**
 * Turns room engine callbacks into updates on roomStore: it keeps the pending device-request
 * bookkeeping in step and notifies the store's listeners.
 */
public final class RoomEventObserver2 extends TUIRoomObserver {
    public final RoomStore2 roomStore;

    @Override
    public final void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason, String message) {
        ou.m_2.e(roomId, "roomId");
        ou.m_2.e(reason, "reason");
        ou.m_2.e(message, "message");
        roomStore.listenerHolder.notifyListeners(new KickedOutEvent(reason, message));
        bu.f_2 storeHolder = io.trtc.tuikit.atomicxcore.impl.common.RoomStoreRegistry.instanceHolder;
        // This comes after the notification, so listeners run while the store for roomId is still
        // registered.
        io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry.getInstance().removeRoomStore(roomId);
    }

    @Override
    public final void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
        ou.m_2.e(request, "request");
        ou.m_2.e(operateUser, "operateUser");
        TUIRoomDefine.RequestAction requestAction = request.requestAction;
        // Requests with no action change no bookkeeping and raise no event. The same holds in the
        // two handlers below.
        if (requestAction == null) {
            return;
        }
        // Remote-open requests are removed with removeRequest(device, userId). Apply-to-admin
        // requests are removed with removeUserRequest(userId, device). The two take their
        // arguments in opposite order. Other actions are ignored.
        switch (requestAction) {
            case REQUEST_TO_OPEN_REMOTE_CAMERA:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    DeviceType deviceType = DeviceType.CAMERA;
                    String userId = request.fromUser.userId;
                    ou.m_2.d(userId, "userId");
                    requestManager.removeRequest(deviceType, userId);
                    roomStore.listenerHolder.notifyListeners(new CameraRequestCancelled(request));
                    break;
                }
            case REQUEST_TO_OPEN_REMOTE_MICROPHONE:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    DeviceType deviceType = DeviceType.MICROPHONE;
                    String userId = request.fromUser.userId;
                    ou.m_2.d(userId, "userId");
                    requestManager.removeRequest(deviceType, userId);
                    roomStore.listenerHolder.notifyListeners(new CallLogger(request));
                    break;
                }
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    String userId = request.fromUser.userId;
                    ou.m_2.d(userId, "userId");
                    requestManager.removeUserRequest(userId, DeviceType.CAMERA);
                    roomStore.listenerHolder.notifyListeners(new CameraRequestRemoved(request));
                    break;
                }
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    String userId = request.fromUser.userId;
                    ou.m_2.d(userId, "userId");
                    requestManager.removeUserRequest(userId, DeviceType.MICROPHONE);
                    roomStore.listenerHolder.notifyListeners(new MicRequestRemoved(request));
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public final void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
        ou.m_2.e(request, "request");
        ou.m_2.e(operateUser, "operateUser");
        TUIRoomDefine.RequestAction requestAction = request.requestAction;
        if (requestAction == null) {
            return;
        }
        // Only remote-open requests are handled here. Apply-to-admin requests are left alone, so
        // their entries in requestsByUser stay as they are.
        switch (requestAction) {
            case REQUEST_TO_OPEN_REMOTE_CAMERA:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    DeviceType deviceType = DeviceType.CAMERA;
                    String userId = request.fromUser.userId;
                    ou.m_2.d(userId, "userId");
                    requestManager.removeRequest(deviceType, userId);
                    roomStore.listenerHolder.notifyListeners(new CameraRequestProcessed(request, operateUser));
                    break;
                }
            case REQUEST_TO_OPEN_REMOTE_MICROPHONE:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    DeviceType deviceType = DeviceType.MICROPHONE;
                    String userId = request.fromUser.userId;
                    ou.m_2.d(userId, "userId");
                    requestManager.removeRequest(deviceType, userId);
                    roomStore.listenerHolder.notifyListeners(new MicRequestProcessed(request, operateUser));
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public final void onRequestReceived(TUIRoomDefine.Request request) {
        ou.m_2.e(request, "request");
        TUIRoomDefine.RequestAction requestAction = request.requestAction;
        if (requestAction == null) {
            return;
        }
        switch (requestAction) {
            case REQUEST_TO_OPEN_REMOTE_CAMERA:
                // Remote-open requests go through addRequest, keyed by device type.
                roomStore.deviceRequestManager.addRequest(DeviceType.CAMERA, request);
                roomStore.listenerHolder.notifyListeners(new CameraRequestReceived(request));
                break;
            case REQUEST_TO_OPEN_REMOTE_MICROPHONE:
                roomStore.deviceRequestManager.addRequest(DeviceType.MICROPHONE, request);
                roomStore.listenerHolder.notifyListeners(new MicRequestReceived(request));
                break;
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_CAMERA:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    String userId = request.fromUser.userId;
                    ou.m_2.d(userId, "userId");
                    DeviceType deviceType = DeviceType.CAMERA;
                    requestManager.getClass();
                    ou.m_2.e(userId, "userID");
                    ou.m_2.e(deviceType, "device");
                    ou.m_2.e(request, "request");
                    // Each user has one record holding a device-type-to-request map. A new request
                    // for the same user and device replaces the old one, and requests for the
                    // user's other devices are kept. Example: a user holding {CAMERA} who asks for
                    // the microphone ends up with {CAMERA, MICROPHONE}.
                    DeviceRequestRecord existingRecord = (DeviceRequestRecord) requestManager.requestsByUser.get(userId);
                    if (existingRecord == null) {
                        existingRecord = new DeviceRequestRecord(userId, MapsKt.emptyMap());
                    }
                    ou.m_2.e(deviceType, "deviceType");
                    ou.m_2.e(request, "request");
                    // Puts go into a copy, never into the record's own map. A fresh record starts
                    // from Kotlin's read-only emptyMap, and calling put on that throws.
                    Map map = MapsKt.toMutableMap(existingRecord.deviceRequests);
                    map.put(deviceType, request);
                    String str = existingRecord.userId;
                    ou.m_2.e(str, "userId");
                    ou.m_2.e(map, "deviceRequests");
                    DeviceRequestRecord newRecord = new DeviceRequestRecord(str, map);
                    // The rebuilt record takes the old record's place under the same userId.
                    requestManager.requestsByUser.put(userId, newRecord);
                    roomStore.listenerHolder.notifyListeners(new CameraRequestStored(request));
                    break;
                }
            case APPLY_TO_ADMIN_TO_OPEN_LOCAL_MICROPHONE:
                {
                    DeviceRequestManager requestManager = roomStore.deviceRequestManager;
                    String userId = request.fromUser.userId;
                    ou.m_2.d(userId, "userId");
                    DeviceType deviceType = DeviceType.MICROPHONE;
                    requestManager.getClass();
                    ou.m_2.e(userId, "userID");
                    ou.m_2.e(deviceType, "device");
                    ou.m_2.e(request, "request");
                    DeviceRequestRecord existingRecord = (DeviceRequestRecord) requestManager.requestsByUser.get(userId);
                    if (existingRecord == null) {
                        existingRecord = new DeviceRequestRecord(userId, MapsKt.emptyMap());
                    }
                    ou.m_2.e(deviceType, "deviceType");
                    ou.m_2.e(request, "request");
                    Map map = MapsKt.toMutableMap(existingRecord.deviceRequests);
                    map.put(deviceType, request);
                    String str = existingRecord.userId;
                    ou.m_2.e(str, "userId");
                    ou.m_2.e(map, "deviceRequests");
                    DeviceRequestRecord newRecord = new DeviceRequestRecord(str, map);
                    requestManager.requestsByUser.put(userId, newRecord);
                    roomStore.listenerHolder.notifyListeners(new MicRequestStored(request));
                    break;
                }
            // Seat and screen-share requests are only forwarded to listeners and are never stored.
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
        ou.m_2.e(networkMap, "networkMap");
        av.s_2 networkState = roomStore.deviceInvitationMapState;
        Object previous;
        Map destination;
        // retry until the compare-and-set of the new state succeeds
        do {
            Object value;
            previous = value = networkState.getValue();
            Map networkInfoMap = (Map) value;
            // The map is sized to hold networkMap.size() entries without rehashing. LinkedHashMap
            // keeps networkMap's iteration order.
            int capacity = MapsKt.mapCapacity(networkMap.size());
            destination = new LinkedHashMap(capacity);
            for (Map.Entry entry : (Set<Map.Entry>) networkMap.entrySet()) {
                Object key = entry.getKey();
                TUICommonDefine.NetworkInfo networkInfo = (TUICommonDefine.NetworkInfo) entry.getValue();
                ou.m_2.e(networkInfo, "networkInfo");
                String userId = networkInfo.userId;
                // A null userId becomes "", so NetworkInfo never receives null.
                if (userId == null) {
                    userId = "";
                }
                TUICommonDefine.NetworkQuality quality = networkInfo.quality;
                ou.m_2.d(quality, "quality");
                ou.m_2.e(quality, "networkQuality");
                NetworkQuality networkQuality;
                // Engine values map one-to-one by name. An unlisted value throws before the state
                // is written, which aborts the whole update and leaves the previous state as it
                // was.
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
                        throw new bu.l();
                }
                // Loss and delay values are copied across unchanged.
                int upLoss = networkInfo.upLoss;
                int downLoss = networkInfo.downLoss;
                int delay = networkInfo.delay;
                destination.put(key, new NetworkInfo(userId, networkQuality, upLoss, downLoss, delay));
            }
        } while (!networkState.d(previous, MapsKt.toMutableMap(destination)));
    }

    @Override
    public final void onUserVoiceVolumeChanged(Map volumeMap) {
        ou.m_2.e(volumeMap, "volumeMap");
        av.s_2 volumeState = roomStore.deviceRequestMapState;
        Object previous;
        Map volumeMapCopy;
        // retry until the compare-and-set of the new state succeeds
        do {
            previous = volumeState.getValue();
            volumeMapCopy = MapsKt.toMutableMap(volumeMap);
        } while (!volumeState.d(previous, volumeMapCopy));
    }
}
