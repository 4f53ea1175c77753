/*
 * Runs when a room-engine logout succeeds and only logs the response. Unlike the login success
 * action, it neither clears nor changes the manager's loginListener field.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LogoutRoomEngineSuccessAction extends Lambda<Unit> implements Function0<Unit> {
    public final RoomEngineLoginManager manager;

    @Override // nu.Function0
    public final Unit invoke() {
        this.manager.logger.log(0, "Response: logout room engine success");
        return Unit.INSTANCE;
    }

    public LogoutRoomEngineSuccessAction(RoomEngineLoginManager manager) {
        super(0);
        this.manager = manager;
    }
}
