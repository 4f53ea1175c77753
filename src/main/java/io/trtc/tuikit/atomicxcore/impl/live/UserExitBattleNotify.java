/*
 * Carries a battle id and the user who left. When invoked on a BattleListener, it converts that
 * user with BattleUserMapper and reports onUserExitBattle. BattleEventObserver builds one of these
 * for each exit event and passes it to the store's listener manager.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;

import kotlin.Unit;
import io.trtc.tuikit.atomicxcore.api.live.BattleListener;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UserExitBattleNotify extends Lambda<Unit> implements Function1<BattleListener, Unit> {
    public final String battleID;
    public final TUILiveBattleManager.BattleUser battleUser;

    @Override // nu.Function1
    public final Unit invoke(BattleListener listener) {
        Intrinsics.checkNotNullParameter(listener, "$this$notify");
        // The user is mapped on every invocation, not once at construction.
        listener.onUserExitBattle(this.battleID, BattleUserMapper.toSeatUserInfo(this.battleUser));
        return Unit.INSTANCE;
    }

    public UserExitBattleNotify(String battleID, TUILiveBattleManager.BattleUser battleUser) {
        super(1);
        this.battleID = battleID;
        this.battleUser = battleUser;
    }
}
