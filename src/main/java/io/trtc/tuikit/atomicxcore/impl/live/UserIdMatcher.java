package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.jvm.internal.Intrinsics;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo;

/**
 * UserIdMatcher - User ID matcher
 *
 * Purpose:
 * - Matches LiveUserInfo objects by user ID
 *
 * @param userInfo User information to match
 */
public final class UserIdMatcher extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final TUIRoomDefine.UserInfo userInfo;

    public UserIdMatcher(TUIRoomDefine.UserInfo userInfo) {
        super(1);
        this.userInfo = userInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        LiveUserInfo it = (LiveUserInfo) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // The result comes from comparing the element's getUserID() with the captured engine
        // userInfo.userId. It is boxed as a Boolean.
        return Boolean.valueOf(Intrinsics.areEqual(it.getUserID(), userInfo.userId));
    }
}
