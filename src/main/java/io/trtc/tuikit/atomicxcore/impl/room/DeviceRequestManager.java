/*
 * Tracks pending device requests per user and mirrors them into two observable lists. Applications
 * and invitations are kept in LinkedHashMaps keyed by user ID, whose DeviceRequestRecord values
 * map each DeviceType to its TUIRoomDefine.Request. Each change copies the record's map, edits the
 * copy and stores a new record, and drops the user entirely once no device type remains. Adding or
 * removing an application updates pendingDeviceApplications, and removing an invitation updates
 * pendingDeviceInvitations; both hold DeviceRequestInfo lists. cachedRequestsByUser is edited the
 * same way but is not mirrored into a flow.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.device.DeviceType;
import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class DeviceRequestManager {
    /**
     * Holds a List of DeviceRequestInfo for incoming applications, replaced with a new list on
     * every change rather than mutated in place.
     */
    public final MutableStateFlow pendingDeviceApplications;
    public final MutableStateFlow pendingDeviceInvitations;
    public final LinkedHashMap<String, DeviceRequestRecord> requestsByUser = new LinkedHashMap<>();
    public final LinkedHashMap<String, DeviceRequestRecord> applicationsByUser = new LinkedHashMap<>();
    public final LinkedHashMap<String, DeviceRequestRecord> invitationsByUser = new LinkedHashMap<>();
    public final LinkedHashMap<String, DeviceRequestRecord> cachedRequestsByUser = new LinkedHashMap<>();
    /** The latest request of this user to open each of his devices. */
    public final LinkedHashMap<DeviceType, TUIRoomDefine.Request> sentRequestsByDevice = new LinkedHashMap<>();

    public DeviceRequestManager(MutableStateFlow list, MutableStateFlow list2) {
        this.pendingDeviceApplications = list;
        this.pendingDeviceInvitations = list2;
    }

    public final void addApplication(DeviceType deviceType, TUIRoomDefine.Request request) {
        // The sender's user ID is the key, so one record collects that user's requests across
        // device types.
        String str = request.fromUser.userId;
        DeviceRequestRecord deviceRequestRecord = (DeviceRequestRecord) this.applicationsByUser.get(str);
        if (deviceRequestRecord == null) {
            Intrinsics.checkNotNull(str);
            deviceRequestRecord = new DeviceRequestRecord(str, MapsKt.emptyMap());
        }
        String str2 = deviceRequestRecord.userId;
        Map s = MapsKt.toMutableMap(deviceRequestRecord.deviceRequests);
        // A later request for the same device type replaces the earlier one in the record.
        s.put(deviceType, request);
        DeviceRequestRecord deviceRequestRecord2 = new DeviceRequestRecord(str2, s);
        LinkedHashMap linkedHashMap = this.applicationsByUser;
        Intrinsics.checkNotNull(str);
        linkedHashMap.put(str, deviceRequestRecord2);
        MutableStateFlow mutableStateFlow = this.pendingDeviceApplications;
        while (true) {
            Object value = mutableStateFlow.getValue();
            // The DeviceRequestInfo is appended whether or not the record already held this device
            // type. The loop retries if another writer changed the list between the read and the
            // compareAndSet.
            if (mutableStateFlow.compareAndSet(value, CollectionsKt.plus((List) value, RoomInfoMapper.toDeviceRequestInfo(request)))) {
                return;
            }
        }
    }

    /**
     * Nothing happens when the user has no cached record; otherwise the record is rebuilt without
     * this device type.
     */
    public final void removeCachedRequest(String str, DeviceType deviceType) {
        DeviceRequestRecord deviceRequestRecord = (DeviceRequestRecord) this.cachedRequestsByUser.get(str);
        if (deviceRequestRecord != null) {
            String str2 = deviceRequestRecord.userId;
            Map s = MapsKt.toMutableMap(deviceRequestRecord.deviceRequests);
            s.remove(deviceType);
            DeviceRequestRecord deviceRequestRecord2 = new DeviceRequestRecord(str2, s);
            if (s.isEmpty()) {
                this.cachedRequestsByUser.remove(str);
            } else {
                this.cachedRequestsByUser.put(str, deviceRequestRecord2);
            }
        }
    }

    public final void removeInvitation(String str, DeviceType deviceType) {
        DeviceRequestRecord deviceRequestRecord = (DeviceRequestRecord) this.invitationsByUser.get(str);
        if (deviceRequestRecord != null) {
            String str2 = deviceRequestRecord.userId;
            Map s = MapsKt.toMutableMap(deviceRequestRecord.deviceRequests);
            s.remove(deviceType);
            DeviceRequestRecord deviceRequestRecord2 = new DeviceRequestRecord(str2, s);
            if (s.isEmpty()) {
                this.invitationsByUser.remove(str);
            } else {
                this.invitationsByUser.put(str, deviceRequestRecord2);
            }
            MutableStateFlow mutableStateFlow = this.pendingDeviceInvitations;
            Iterable<DeviceRequestInfo> iterable = (Iterable) mutableStateFlow.getValue();
            ArrayList arrayList = new ArrayList();
            for (Object next : iterable) {
                // Every invitation from this sender is dropped from the flow, not only the one for
                // deviceType, even when the record still holds other device types.
                if (!Intrinsics.areEqual(((DeviceRequestInfo) next).getSenderUserID(), str)) {
                    arrayList.add(next);
                }
            }
            mutableStateFlow.setValue(arrayList);
        }
    }

    /**
     * Takes the device type before the user ID, the reverse order of the other remove methods.
     */
    public final void removeApplication(DeviceType deviceType, String str) {
        DeviceRequestRecord deviceRequestRecord = (DeviceRequestRecord) this.applicationsByUser.get(str);
        if (deviceRequestRecord != null) {
            String str2 = deviceRequestRecord.userId;
            Map s = MapsKt.toMutableMap(deviceRequestRecord.deviceRequests);
            s.remove(deviceType);
            DeviceRequestRecord deviceRequestRecord2 = new DeviceRequestRecord(str2, s);
            if (s.isEmpty()) {
                this.applicationsByUser.remove(str);
            } else {
                this.applicationsByUser.put(str, deviceRequestRecord2);
            }
            MutableStateFlow mutableStateFlow = this.pendingDeviceApplications;
            Iterable<DeviceRequestInfo> iterable = (Iterable) mutableStateFlow.getValue();
            ArrayList arrayList = new ArrayList();
            for (Object next : iterable) {
                // Filters by sender, as removeInvitation does; the applications the record still
                // holds for other device types are added back below.
                if (!Intrinsics.areEqual(((DeviceRequestInfo) next).getSenderUserID(), str)) {
                    arrayList.add(next);
                }
            }
            for (Object remaining : s.values()) {
                arrayList.add(RoomInfoMapper.toDeviceRequestInfo((TUIRoomDefine.Request) remaining));
            }
            mutableStateFlow.setValue(arrayList);
        }
    }

    /**
     * Returns null when the user has no invitation record or has none for this device type.
     */
    public final TUIRoomDefine.Request getInvitation(String str, DeviceType deviceType) {
        DeviceRequestRecord deviceRequestRecord = (DeviceRequestRecord) this.invitationsByUser.get(str);
        if (deviceRequestRecord != null) {
            return (TUIRoomDefine.Request) deviceRequestRecord.deviceRequests.get(deviceType);
        }
        return null;
    }
}
