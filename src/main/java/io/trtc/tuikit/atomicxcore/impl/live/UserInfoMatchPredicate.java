/*
 * A predicate that checks whether a LiveUserInfo belongs to the same user as a captured engine
 * UserInfo by comparing their user ids. Intrinsics.areEqual treats two null ids as a match.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserInfoMatchPredicate extends Lambda<Boolean> implements Function1<LiveUserInfo, Boolean> {
    public final TUIRoomDefine.UserInfo userInfo;

    public UserInfoMatchPredicate(TUIRoomDefine.UserInfo userInfo) {
        super(1);
        this.userInfo = userInfo;
    }

    @Override // nu.Function1
    public final Boolean invoke(LiveUserInfo it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Boolean.valueOf(Intrinsics.areEqual(it.getUserID(), this.userInfo.userId));
    }
}
