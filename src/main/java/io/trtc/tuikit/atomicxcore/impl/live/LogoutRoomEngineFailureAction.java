/*
 * Runs when a room-engine logout fails. It receives the error code and message as untyped
 * arguments, casts them, rejects nulls and writes a level-2 log line containing both. No manager
 * state is changed.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import bu.Unit;
import nu.Function2;
import ou.Intrinsics;
import ou.Lambda;

public final class LogoutRoomEngineFailureAction extends Lambda implements Function2 {
    public final RoomEngineLoginManager manager;

    @Override // nu.Function2
    public final Object invoke(Object obj, Object obj2) {
        // An argument of the wrong type throws ClassCastException here, before the null checks
        // run.
        TUICommonDefine.Error code = (TUICommonDefine.Error) obj;
        String msg = (String) obj2;
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.manager.logger.log(2, "Response: logout room engine failed code=" + code + ", msg=" + msg);
        return Unit.INSTANCE;
    }

    public LogoutRoomEngineFailureAction(RoomEngineLoginManager manager) {
        super(2);
        this.manager = manager;
    }
}
