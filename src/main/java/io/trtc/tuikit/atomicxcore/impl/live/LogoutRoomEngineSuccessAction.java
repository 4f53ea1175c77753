/*
 * Runs when a room-engine logout succeeds and only logs the response. Unlike the login success
 * action, it neither clears nor changes the manager's loginListener field.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import bu.Unit;
import io.trtc.tuikit.atomicxcore.impl.ai.DebugLogger;
import nu.Function0;
import ou.Lambda;

public final class LogoutRoomEngineSuccessAction extends Lambda implements Function0 {
    public final RoomEngineLoginManager manager;

    @Override // nu.Function0
    public final Object invoke() {
        DebugLogger.log(this.manager.logger, "Response: logout room engine success", "message", 0,
                "Response: logout room engine success");
        return Unit.INSTANCE;
    }

    public LogoutRoomEngineSuccessAction(RoomEngineLoginManager manager) {
        super(0);
        this.manager = manager;
    }
}
