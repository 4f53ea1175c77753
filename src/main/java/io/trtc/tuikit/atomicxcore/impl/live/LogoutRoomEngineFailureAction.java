/*
 * Runs when a room-engine logout fails. It receives the error code and message as untyped
 * arguments, casts them, rejects nulls and writes a level-2 log line containing both. No manager
 * state is changed.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LogoutRoomEngineFailureAction extends Lambda<Unit> implements Function2<TUICommonDefine.Error, String, Unit> {
    public final RoomEngineLoginManager manager;

    @Override // nu.Function2
    public final Unit invoke(TUICommonDefine.Error obj, String obj2) {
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
