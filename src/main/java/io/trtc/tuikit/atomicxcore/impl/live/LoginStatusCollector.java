/*
 * Keeps the room engine's login in step with the login status values a flow emits. On LOGINED it
 * logs into TUIRoomEngine with the credentials in loginInfo, unless the manager's loginListener
 * already holds the same SDK app ID, user ID and signature. On UNLOGIN it logs out only if a login
 * is recorded, then clears that record. Success and failure actions built around the manager
 * receive the engine's result.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import io.trtc.tuikit.atomicxcore.api.login.LoginStatus;
import io.trtc.tuikit.atomicxcore.impl.common.CompletionCallback;
import io.trtc.tuikit.atomicxcore.impl.login.LoginInfo;

public final class LoginStatusCollector implements kotlinx.coroutines.flow.FlowCollector<Object> {
    public final RoomEngineLoginManager manager;
    public final LoginInfo loginInfo;

    public LoginStatusCollector(RoomEngineLoginManager manager, LoginInfo loginInfo) {
        this.manager = manager;
        this.loginInfo = loginInfo;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        LoginStatus status = (LoginStatus) value;
        manager.logger.log(0, "Listener: loginStatus changed to " + status);

        switch (status) {
            case LOGINED:
                // The manager's loginListener holds the parameters of the recorded room-engine
                // login; null means none is recorded.
                LoginParam lastParam = manager.loginListener;
                int sdkAppId = loginInfo.getSdkAppID();
                String userId = loginInfo.userId;
                String userSig = loginInfo.userSig;
                Context context = loginInfo.context;
                
                // Skip when the room engine is already logged in with the same credentials
                if (lastParam != null && lastParam.sdkAppId == sdkAppId && Intrinsics.areEqual(lastParam.userId, userId) && Intrinsics.areEqual(lastParam.userSig, userSig)) {
                    // For example, a stored record with the same app ID, user ID and signature
                    // ends here with no new login, while a changed signature alone leads to a
                    // fresh login.
                    break;
                }
                
                RoomEngineLoginManager currentManager = this.manager;
                currentManager.logger.log(0, "API: login room engine with userId=" + userId);
                // The success action is given the same four values used for this login.
                TUIRoomEngine.login(
                    context,
                    sdkAppId,
                    userId,
                    userSig,
                    new CompletionCallback(
                        null,
                        new LoginRoomEngineSuccessAction(currentManager, sdkAppId, userId, userSig, context),
                        new LoginRoomEngineFailureAction(currentManager)
                    )
                );
                break;
            case UNLOGIN:
                RoomEngineLoginManager currentManager2 = this.manager;
                if (currentManager2.loginListener != null) {
                    currentManager2.logger.log(0, "API: logout room engine");
                    TUIRoomEngine.logout(
                        new CompletionCallback(
                            null,
                            new LogoutRoomEngineSuccessAction(currentManager2),
                            new LogoutRoomEngineFailureAction(currentManager2)
                        )
                    );
                    // The record is cleared right after logout is requested, without waiting for
                    // its result, so a later LOGINED emission logs in again.
                    this.manager.loginListener = null;
                }
                break;
            // Any other status leaves the engine as it is.
            default:
                break;
        }

        return Unit.INSTANCE;
    }
}
