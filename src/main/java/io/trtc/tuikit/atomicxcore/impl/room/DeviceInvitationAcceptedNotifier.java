/*
 * Function applied to each RoomParticipantListener to report an accepted device invitation. Each
 * call converts the stored request into a DeviceRequestInfo and its toUser into the room user
 * type, then returns Unit.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.room.DeviceRequestInfo;
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeviceInvitationAcceptedNotifier extends Lambda implements Function1 {
    public final TUIRoomDefine.Request request;

    public DeviceInvitationAcceptedNotifier(TUIRoomDefine.Request request2) {
        super(1);
        this.request = request2;
    }

    @Override
    public final Object invoke(Object obj) {
        RoomParticipantListener roomParticipantListener = (RoomParticipantListener) obj;
        DeviceRequestInfo info = RoomInfoMapper.toDeviceRequestInfo(this.request);
        // The user passed along is the request's recipient, toUser, not the sender.
        TUIRoomDefine.UserInfo userInfo = this.request.toUser;
        roomParticipantListener.onDeviceInvitationAccepted(info, RoomInfoMapper.convertUser(userInfo));
        return Unit.INSTANCE;
    }
}
