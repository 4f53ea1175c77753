/*
 * Converts between the room engine's device enums and this API's device enums: SDK errors become
 * DeviceError, API video quality becomes the room quality, and room device status becomes
 * DeviceStatus. All three methods are static switches, and a null argument throws
 * NullPointerException at the switch.
 */
package io.trtc.tuikit.atomicxcore.impl.device;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.device.DeviceError;
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus;
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality;
import kotlin.NoWhenBranchMatchedException;

public abstract class DeviceMapper {
    public static final DeviceError toDeviceError(TUICommonDefine.Error error) {
        DeviceError deviceError;
        // Camera and microphone cases collapse to one result; for example, CAMERA_OCCUPIED and
        // MICROPHONE_OCCUPIED both give OCCUPIED_ERROR. The three admin-permission errors give
        // NO_SYSTEM_PERMISSION, and any error not listed falls to UNKNOWN_ERROR.
        switch (error) {
            case SUCCESS:
                deviceError = DeviceError.NO_ERROR;
                break;
            case CAMERA_OCCUPIED:
                deviceError = DeviceError.OCCUPIED_ERROR;
                break;
            case MICROPHONE_OCCUPIED:
                deviceError = DeviceError.OCCUPIED_ERROR;
                break;
            case CAMERA_DEVICE_EMPTY:
                deviceError = DeviceError.NO_DEVICE_DETECTED;
                break;
            case MICROPHONE_DEVICE_EMPTY:
                deviceError = DeviceError.NO_DEVICE_DETECTED;
                break;
            case OPEN_CAMERA_NEED_PERMISSION_FROM_ADMIN:
            case OPEN_MICROPHONE_NEED_PERMISSION_FROM_ADMIN:
            case OPEN_SCREEN_SHARE_NEED_PERMISSION_FROM_ADMIN:
                deviceError = DeviceError.NO_SYSTEM_PERMISSION;
                break;
            default:
                deviceError = DeviceError.UNKNOWN_ERROR;
                break;
        }
        return deviceError;
    }

    public static final TUIRoomDefine.VideoQuality toRoomVideoQuality(VideoQuality videoQuality) {
        TUIRoomDefine.VideoQuality quality;
        // The mapping is one-to-one, for example QUALITY_720P to Q_720P; a quality with no listed
        // case throws instead of getting a fallback.
        switch (videoQuality) {
            case QUALITY_360P:
                quality = TUIRoomDefine.VideoQuality.Q_360P;
                break;
            case QUALITY_540P:
                quality = TUIRoomDefine.VideoQuality.Q_540P;
                break;
            case QUALITY_720P:
                quality = TUIRoomDefine.VideoQuality.Q_720P;
                break;
            case QUALITY_1080P:
                quality = TUIRoomDefine.VideoQuality.Q_1080P;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return quality;
    }

    public static final DeviceStatus toDeviceStatus(TUIRoomDefine.DeviceStatus status) {
        DeviceStatus deviceStatus;
        // Only OPENED counts as ON; every other room status gives OFF.
        switch (status) {
            case OPENED:
                deviceStatus = DeviceStatus.ON;
                break;
            default:
                deviceStatus = DeviceStatus.OFF;
                break;
        }
        return deviceStatus;
    }
}
