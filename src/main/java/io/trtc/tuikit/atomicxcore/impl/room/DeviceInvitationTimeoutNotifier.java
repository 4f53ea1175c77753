/*
 * Function applied to each RoomParticipantListener to report a timed-out device invitation. It
 * passes only the DeviceRequestInfo built from the stored request; unlike the accepted and
 * declined notifiers, it sends no user.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeviceInvitationTimeoutNotifier extends Lambda implements Function1 {
    public final TUIRoomDefine.Request request;

    public DeviceInvitationTimeoutNotifier(TUIRoomDefine.Request request2) {
        super(1);
        this.request = request2;
    }

    @Override
    public final Object invoke(Object obj) {
        RoomParticipantListener roomParticipantListener = (RoomParticipantListener) obj;
        roomParticipantListener.onDeviceInvitationTimeout(RoomInfoMapper.toDeviceRequestInfo(this.request));
        return Unit.INSTANCE;
    }
}
