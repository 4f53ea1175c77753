/*
 * One user's pending device requests: the request for each device type.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.device.DeviceType;

import java.util.Map;

public final class DeviceRequestRecord {
    public final String userId;
    public final Map<DeviceType, TUIRoomDefine.Request> deviceRequests;

    public DeviceRequestRecord(String userId, Map<DeviceType, TUIRoomDefine.Request> deviceRequests) {
        this.userId = userId;
        this.deviceRequests = deviceRequests;
    }
}
