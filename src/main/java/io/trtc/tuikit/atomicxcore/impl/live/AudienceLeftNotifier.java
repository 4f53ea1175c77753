package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener;
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo;

/**
 * Notifier for audience member exit
 * Handles notification when an audience member leaves the room
 *
 * @param userInfo Information about the audience member who left
 */
public final class AudienceLeftNotifier extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final LiveUserInfo userInfo;

    public AudienceLeftNotifier(LiveUserInfo userInfo) {
        super(1);
        this.userInfo = userInfo;
    }

    /**
     * Invoked once per LiveAudienceListener. Every listener receives onAudienceLeft with the same
     * captured userInfo object.
     */
    @Override
    public final Object invoke(Object obj) {
        LiveAudienceListener notify = (LiveAudienceListener) obj;
        Intrinsics.checkNotNullParameter(notify, "$this$notify");
        notify.onAudienceLeft(userInfo);
        return Unit.INSTANCE;
    }
}
