package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener;
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo;

/**
 * Notifier for admin user exit
 * Handles notification when admin leaves the room
 *
 * @param userInfo Information about the admin who left
 */
public final class AdminLeftNotifier extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final LiveUserInfo userInfo;

    public AdminLeftNotifier(LiveUserInfo userInfo) {
        super(1);
        this.userInfo = userInfo;
    }

    /**
     * Invoked once per listener, with the listener as the argument. Each listener gets onAdminLeft
     * with the same captured userInfo.
     */
    @Override
    public final Object invoke(Object obj) {
        LiveAudienceListener notify = (LiveAudienceListener) obj;
        Intrinsics.checkNotNullParameter(notify, "$this$notify");
        notify.onAdminLeft(userInfo);
        return Unit.INSTANCE;
    }
}
