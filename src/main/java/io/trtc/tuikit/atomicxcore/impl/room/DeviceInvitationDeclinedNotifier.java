/*
 * Function applied to each RoomParticipantListener to report a declined device invitation. Each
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

public final class DeviceInvitationDeclinedNotifier extends Lambda implements Function1 {
    public final TUIRoomDefine.Request request;

    public DeviceInvitationDeclinedNotifier(TUIRoomDefine.Request request2) {
        super(1);
        this.request = request2;
    }

    @Override
    public final Object invoke(Object obj) {
        RoomParticipantListener roomParticipantListener = (RoomParticipantListener) obj;
        DeviceRequestInfo info = RoomInfoMapper.toDeviceRequestInfo(this.request);
        // As with acceptance, the recipient (toUser) is reported, not the sender.
        TUIRoomDefine.UserInfo userInfo = this.request.toUser;
        roomParticipantListener.onDeviceInvitationDeclined(info, RoomInfoMapper.convertUser(userInfo));
        return Unit.INSTANCE;
    }
}
