/*
 * Packs the seat index, and the operator who removed the current user from that seat, into a
 * one-argument function. When it is called with a GuestListener, it logs both values and calls
 * onKickedOffSeat with the index and the operator converted by UserInfoConverter.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.live.GuestListener;

/**
 * Notifier for being kicked off seat
 * Handles notification when current user is kicked off from seat
 */
public final class KickedOffSeatNotifier extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final CoGuestStoreImpl store;
    public final int seatIndex;
    public final TUIRoomDefine.UserInfo operatorInfo;

    public KickedOffSeatNotifier(CoGuestStoreImpl store, int seatIndex, TUIRoomDefine.UserInfo operatorInfo) {
        super(1);
        this.store = store;
        this.seatIndex = seatIndex;
        this.operatorInfo = operatorInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        GuestListener guestListener = (GuestListener) obj;
        Intrinsics.checkNotNullParameter(guestListener, "$this$notify");
        store.logger.log(0, "Listener: onKickedOffSeat with seatIndex=" + seatIndex + ", operateUserID=" + operatorInfo.userId);
        // The seat index is passed through unchanged; only the operator is converted from the
        // engine UserInfo to the API form.
        guestListener.onKickedOffSeat(seatIndex, UserInfoConverter.convert(operatorInfo));
        return Unit.INSTANCE;
    }
}
