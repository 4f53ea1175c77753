/*
 * Turns a guest's cancelled seat request into a one-argument function. When it is called with a
 * HostListener, it logs the requesting user's ID through the store's logger. It then passes that
 * user, converted by UserInfoConverter, to onGuestApplicationCancelled.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.live.HostListener;

/**
 * Notifier for guest application cancellation
 * Handles notification when a guest cancels their seat application
 */
public final class ApplicationCancelledNotifier extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final CoGuestStoreImpl store;
    public final TUIRoomDefine.Request request;

    public ApplicationCancelledNotifier(CoGuestStoreImpl store, TUIRoomDefine.Request request) {
        super(1);
        this.store = store;
        this.request = request;
    }

    @Override
    public final Object invoke(Object obj) {
        HostListener hostListener = (HostListener) obj;
        // The string only labels the exception thrown when the listener passed in is null.
        Intrinsics.checkNotNullParameter(hostListener, "$this$notify");
        store.logger.log(0, "Listener: onGuestApplicationCancelled with userID=" + request.fromUser.userId);
        TUIRoomDefine.UserInfo fromUser = request.fromUser;
        Intrinsics.checkNotNullExpressionValue(fromUser, "fromUser");
        // Listeners get the converted API form of the sender, not the engine's own UserInfo.
        hostListener.onGuestApplicationCancelled(UserInfoConverter.convert(fromUser));
        return Unit.INSTANCE;
    }
}
