/*
 * A predicate that checks whether a LiveUserInfo belongs to the same user as a captured engine
 * UserInfo by comparing their user ids. Intrinsics.areEqual treats two null ids as a match.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo;
import nu.Function1;
import ou.Intrinsics;
import ou.Lambda;

public final class UserInfoMatchPredicate extends Lambda implements Function1<LiveUserInfo, Boolean> {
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
