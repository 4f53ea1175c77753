/*
 * Receives battle events from TUILiveBattleManager and mirrors them into the shared
 * LiveBattleStore: the participant list in userIdListFlow, the current battle in infoFlow and
 * per-user scores in resultFlow. Each state-changing handler first updates the flows, then logs,
 * then passes a notify object to the store's listenerManager, so listeners that react to an event
 * find the store already updated. Request events (received, cancelled, accepted, rejected, timed
 * out) change no state; they are only logged and forwarded. Score changes update resultFlow
 * without logging or notifying anyone.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.Pair;
import kotlin.TuplesKt;
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig;
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo;
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo;
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogUtil;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BattleEventObserver extends TUILiveBattleManager.Observer {
    public final LiveBattleStore store;

    public BattleEventObserver(LiveBattleStore store) {
        this.store = store;
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onBattleStarted(TUILiveBattleManager.BattleInfo battleInfo) {
        Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
        // The participant list always puts the inviter first, followed by the invitees in the
        // order the engine gave them; for example, inviter A with invitees [B, C] gives [A, B, C].
        ArrayList res = new ArrayList();
        SeatUserInfo inviterUser = BattleUserMapper.toSeatUserInfo(battleInfo.inviter);
        for (TUILiveBattleManager.BattleUser it : battleInfo.inviteeList) {
            res.add(BattleUserMapper.toSeatUserInfo(it));
        }
        this.store.userIdListFlow.setValue(CollectionsKt.plus(CollectionsKt.listOf(inviterUser), (Collection) res));
        MutableStateFlow infoFlow = this.store.infoFlow;
        TUILiveBattleManager.BattleConfig config = battleInfo.config;
        // The engine's config is copied field by field into the API's BattleConfig, which is then
        // stored together with the battle id and start and end times.
        BattleConfig battleConfig = new BattleConfig(config.duration, config.needResponse, config.extensionInfo);
        infoFlow.setValue(new BattleInfo(battleInfo.battleId, battleConfig, battleInfo.startTime, battleInfo.endTime));
        AiLogUtil.logMessage("Listener: onBattleStarted called", "", this.store.logger, "message", 0);
        // The same inviter object and invitee list that fill the flow are passed to the notify
        // object, so listeners receive exactly the participants that were stored.
        this.store.listenerManager.notifyListeners(new BattleStartedNotify(this.store, inviterUser, res));
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onBattleEnded(TUILiveBattleManager.BattleInfo battleInfo, TUILiveBattleManager.BattleStoppedReason reason) {
        Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
        // Ending a battle clears the participant list and replaces the battle info with a newly
        // built BattleInfo. resultFlow is not touched in this handler.
        this.store.userIdListFlow.setValue(CollectionsKt.emptyList());
        this.store.infoFlow.setValue(new BattleInfo());
        AiLogUtil.logMessage("Listener: onBattleEnded called", "", this.store.logger, "message", 0);
        this.store.listenerManager.notifyListeners(new BattleEndedNotify(battleInfo));
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onUserJoinBattle(final String battleID, final TUILiveBattleManager.BattleUser battleUser) {
        Intrinsics.checkNotNullParameter(battleID, "battleID");
        Intrinsics.checkNotNullParameter(battleUser, "battleUser");
        MutableStateFlow userIdListFlow = this.store.userIdListFlow;
        // Appends the joining user to the end of a new list. There is no check for an existing
        // entry, so a repeated join for the same user adds a second entry.
        userIdListFlow.setValue(CollectionsKt.plus((Collection) userIdListFlow.getValue(),
                CollectionsKt.listOf(BattleUserMapper.toSeatUserInfo(battleUser))));
        AiLogUtil.logMessage("Listener: onUserJoinBattle called", "", this.store.logger, "message", 0);
        this.store.listenerManager.notifyListeners(new UserJoinBattleNotify(battleID, battleUser));
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onUserExitBattle(final String battleID, final TUILiveBattleManager.BattleUser battleUser) {
        Intrinsics.checkNotNullParameter(battleID, "battleID");
        Intrinsics.checkNotNullParameter(battleUser, "battleUser");
        MutableStateFlow userIdListFlow = this.store.userIdListFlow;
        // Builds new collections instead of editing the current values, which collectors of the
        // flows may still hold. Every participant whose user id equals the leaver's is dropped.
        Iterable users = (Iterable) userIdListFlow.getValue();
        Collection remainingUsers = new ArrayList();
        for (Object element : users) {
            SeatUserInfo it = (SeatUserInfo) element;
            if (!Intrinsics.areEqual(it.getUserID(), battleUser.userId)) {
                remainingUsers.add(element);
            }
        }
        userIdListFlow.setValue(remainingUsers);
        MutableStateFlow resultFlow = this.store.resultFlow;
        Map scores = (Map) resultFlow.getValue();
        // Scores are filtered the same way, and LinkedHashMap keeps the survivors in their old
        // order; for example, with B leaving, [A, B, C] becomes [A, C] and {A=10, B=5} becomes
        // {A=10}.
        Map remainingScores = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) scores.entrySet()) {
            if (!Intrinsics.areEqual(entry.getKey(), battleUser.userId)) {
                remainingScores.put(entry.getKey(), entry.getValue());
            }
        }
        resultFlow.setValue(remainingScores);
        AiLogUtil.logMessage("Listener: onUserExitBattle called", "", this.store.logger, "message", 0);
        this.store.listenerManager.notifyListeners(new UserExitBattleNotify(battleID, battleUser));
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onBattleScoreChanged(String battleID, List list) {
        // A null list clears all scores. Otherwise the map is replaced as a whole, not merged, so
        // any user missing from the new list loses their score.
        if (list == null) {
            this.store.resultFlow.setValue(MapsKt.emptyMap());
        } else {
            MutableStateFlow resultFlow = this.store.resultFlow;
            // Capacity is sized from the list length but never goes below 16: 3 users give 3 /
            // 0.75 + 1 = 5, which is raised to 16, while 20 users give 20 / 0.75 + 1, truncated to
            // 27.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10)), 16);
            Map scores = new LinkedHashMap(capacity);
            for (TUILiveBattleManager.BattleUser it : (List<TUILiveBattleManager.BattleUser>) list) {
                Pair pair = TuplesKt.to(it.userId, it.score);
                // If the list names the same user twice, put keeps the later score.
                scores.put(pair.getFirst(), pair.getSecond());
            }
            resultFlow.setValue(scores);
        }
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onBattleRequestReceived(TUILiveBattleManager.BattleInfo battleInfo, TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        // Only this request handler rejects a null inviter or invitee. The cancel, accept, reject
        // and timeout handlers check battleInfo alone and forward whatever users they receive.
        Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
        Intrinsics.checkNotNullParameter(inviter, "inviter");
        Intrinsics.checkNotNullParameter(invitee, "invitee");
        AiLogUtil.logMessage("Listener: onBattleRequestReceived called", "", this.store.logger, "message", 0);
        this.store.listenerManager.notifyListeners(new BattleRequestReceivedNotify(battleInfo, inviter, invitee));
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onBattleRequestCancelled(TUILiveBattleManager.BattleInfo battleInfo, TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
        AiLogUtil.logMessage("Listener: onBattleRequestCancelled called", "", this.store.logger, "message", 0);
        this.store.listenerManager.notifyListeners(new BattleRequestCancelledNotify(battleInfo, inviter, invitee));
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onBattleRequestAccept(TUILiveBattleManager.BattleInfo battleInfo, TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
        AiLogUtil.logMessage("Listener: onBattleRequestAccept called", "", this.store.logger, "message", 0);
        this.store.listenerManager.notifyListeners(new BattleRequestAcceptNotify(battleInfo, inviter, invitee));
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onBattleRequestReject(TUILiveBattleManager.BattleInfo battleInfo, TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
        AiLogUtil.logMessage("Listener: onBattleRequestReject called", "", this.store.logger, "message", 0);
        this.store.listenerManager.notifyListeners(new BattleRequestRejectNotify(battleInfo, inviter, invitee));
    }

    @Override // com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager.Observer
    public final void onBattleRequestTimeout(TUILiveBattleManager.BattleInfo battleInfo, TUILiveBattleManager.BattleUser inviter, TUILiveBattleManager.BattleUser invitee) {
        Intrinsics.checkNotNullParameter(battleInfo, "battleInfo");
        AiLogUtil.logMessage("Listener: onBattleRequestTimeout called", "", this.store.logger, "message", 0);
        this.store.listenerManager.notifyListeners(new BattleRequestTimeoutNotify(battleInfo, inviter, invitee));
    }
}
