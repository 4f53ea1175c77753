/*
 * Runs when a room-engine login succeeds. It logs the response, then builds a LoginParam from the
 * app id, user id, signature and context captured at construction and stores it in the manager's
 * loginListener field.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoginRoomEngineSuccessAction extends Lambda<Unit> implements Function0<Unit> {
    public final RoomEngineLoginManager manager;
    public final int sdkAppId;
    public final String userId;
    public final String userSig;
    public final Context context;

    @Override // nu.Function0
    public final Unit invoke() {
        this.manager.logger.log(0, "Response: login room engine success");
        // Each success replaces any earlier value. Because LoginParam has value equality, logging
        // in again with the same arguments stores an equal object.
        this.manager.loginListener = new LoginParam(this.sdkAppId, this.userId, this.userSig, this.context);
        return Unit.INSTANCE;
    }

    public LoginRoomEngineSuccessAction(RoomEngineLoginManager manager, int sdkAppId, String userId, String userSig,
            Context context) {
        super(0);
        this.manager = manager;
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        this.context = context;
    }
}
