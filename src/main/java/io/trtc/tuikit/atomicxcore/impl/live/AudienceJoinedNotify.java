/*
 * Wraps a LiveUserInfo and, when invoked on a non-null LiveAudienceListener, passes that captured
 * user info unchanged to onAudienceJoined.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.Unit;
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener;
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AudienceJoinedNotify extends Lambda<Unit> implements Function1<LiveAudienceListener, Unit> {
    public final LiveUserInfo userInfo;

    @Override // nu.Function1
    public final Unit invoke(LiveAudienceListener it) {
        Intrinsics.checkNotNullParameter(it, "$this$notify");
        it.onAudienceJoined(this.userInfo);
        return Unit.INSTANCE;
    }

    public AudienceJoinedNotify(LiveUserInfo userInfo) {
        super(1);
        this.userInfo = userInfo;
    }
}
