package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.live.BattleConfig;
import io.trtc.tuikit.atomicxcore.api.live.BattleInfo;
import io.trtc.tuikit.atomicxcore.api.live.BattleListener;
import io.trtc.tuikit.atomicxcore.api.live.BattleRequestCallback;
import io.trtc.tuikit.atomicxcore.api.live.BattleState;
import io.trtc.tuikit.atomicxcore.api.live.BattleStore;
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory;
import io.trtc.tuikit.atomicxcore.impl.ai.AiLogUtil;
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics;
import io.trtc.tuikit.atomicxcore.impl.common.DataReport;
import io.trtc.tuikit.atomicxcore.impl.common.ListenerPredicate;
import io.trtc.tuikit.atomicxcore.impl.common.RoomBoundStore;
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry;
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry;
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger;

import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Battle Store Implementation
 *
 * Manages live battle functionality including battle events, battle info, user list, and battle results
 *
 * Design considerations:
 * 1. Uses callback-based observer pattern for battle events
 * 2. Implements RoomBoundStore for proper lifecycle management
 */
public final class LiveBattleStore extends BattleStore implements RoomBoundStore {

    // Battle state flows
    public final MutableStateFlow infoFlow = StateFlowKt.MutableStateFlow(new BattleInfo());
    /**
     * leaveRoom resets this flow, resultFlow and infoFlow with the same calls and BattleInfo
     * arguments used here. Keep the initial and reset values in step.
     */
    public final MutableStateFlow userIdListFlow = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
    public final MutableStateFlow resultFlow = StateFlowKt.MutableStateFlow(MapsKt.emptyMap());

    // Battle state accessor
    public final BattleState battleState;

    // Logger for debugging
    public final StoreLogger logger = LoggerFactory.getLogger("BattleStoreImpl", "file", "AtomicXCore-Live", "BattleStoreImpl");

    // Battle observer for handling TUILiveBattleManager events
    public final BattleEventObserver battleObserver;

    // Listener manager for BattleListener (supports multiple listeners)
    public final RoomListenerRegistry listenerManager = new RoomListenerRegistry();

    // Battle manager of the shared room engine
    public final com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager battleManager;

    /**
     * Initialize LiveBattleStore
     *
     * - Battle manager taken from the shared room engine
     * - Observer created to handle battle events
     * - Battle state accessor created for external access
     *
     * @param liveID Live room ID
     */
    public LiveBattleStore(String liveID) {
        super();
        // Only the engine's battle manager is kept. The observer is built here but is added to the
        // manager only in beforeEnterRoom and removed in leaveRoom.
        TUIRoomEngine engine = TUIRoomEngine.sharedInstance();
        Intrinsics.checkNotNullExpressionValue(engine, "sharedInstance(...)");
        this.battleManager = engine.getLiveBattleManager();

        this.battleObserver = new BattleEventObserver(this);
        // battleState wraps these same flow objects, so the resets in leaveRoom are visible
        // through getBattleState().
        this.battleState = new BattleState(infoFlow, userIdListFlow, resultFlow);
        StoreRegistry.getInstance().bindIfEntered(liveID, this);
    }

    @Override
    public final void addBattleListener(BattleListener listener) {
        logger.log(0, "API: addBattleListener called with listener=" + listener);
        listenerManager.addListener(listener);
    }

    @Override
    public final void removeBattleListener(BattleListener listener) {
        logger.log(0, "API: removeBattleListener called with listener=" + listener);
        listenerManager.removeListener(listener);
    }

    @Override
    public final void requestBattle(
        BattleConfig config,
        List userIDList,
        int timeout,
        BattleRequestCallback callback) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(userIDList, "userIDList");

        logger.log(0, "API: requestBattle called with config=" + config + ", userIDList=" + userIDList + ", timeout=" + timeout);
        // Only requestBattle, acceptBattle and rejectBattle report the battle metric.
        // cancelBattleRequest and exitBattle do not.
        DataReport.reportAtomicMetrics(AtomicMetrics.LIVE_BATTLE);

        // Convert config type
        TUILiveBattleManager.BattleConfig engineConfig;
        if (config == null) {
            engineConfig = new TUILiveBattleManager.BattleConfig();
        } else {
            engineConfig = new TUILiveBattleManager.BattleConfig();
            engineConfig.duration = config.getDuration();
            engineConfig.needResponse = config.getNeedResponse();
            engineConfig.extensionInfo = config.getExtensionInfo();
        }

        // The wrapper logs the engine's answer and converts it. It also accepts a null callback,
        // in which case only logging happens.
        battleManager.requestBattle(engineConfig, userIDList, timeout, new BattleRequestCallbackWrapper(this, callback));
    }

    @Override
    public final void cancelBattleRequest(String battleID, List userIDList, CompletionHandler completionHandler) {
        Intrinsics.checkNotNullParameter(userIDList, "userIDList");

        logger.log(0, "API: cancelBattleRequest called with battleID=" + battleID + ", userIDList=" + userIDList);

        // Convert callback to TUILiveBattleManager callback
        battleManager.cancelBattleRequest(battleID, userIDList, new CancelBattleRequestCallback(this, completionHandler));
    }

    @Override
    public final void acceptBattle(String battleID, final CompletionHandler completionHandler) {
        AiLogUtil.logMessage("API: acceptBattle called with battleID=", battleID, logger, "message", 0);
        DataReport.reportAtomicMetrics(AtomicMetrics.LIVE_BATTLE);

        // Convert callback to TUILiveBattleManager callback
        battleManager.acceptBattle(battleID, new CallParamsConverter(this, completionHandler));
    }

    @Override
    public final void rejectBattle(String battleID, final CompletionHandler completionHandler) {
        AiLogUtil.logMessage("API: rejectBattle called with battleID=", battleID, logger, "message", 0);
        DataReport.reportAtomicMetrics(AtomicMetrics.LIVE_BATTLE);

        // Convert callback to TUILiveBattleManager callback
        battleManager.rejectBattle(battleID, new RejectBattleCallback(this, completionHandler));
    }

    /**
     * Unlike the other battle actions, exit reports no metric. The result goes to
     * completionHandler through ExitBattleCallback.
     */
    @Override
    public final void exitBattle(String battleID, CompletionHandler completionHandler) {
        AiLogUtil.logMessage("API: exitBattle called with battleID=", battleID, logger, "message", 0);

        // Convert callback to TUILiveBattleManager callback
        battleManager.exitBattle(battleID, new ExitBattleCallback(this, completionHandler));
    }

    @Override
    public final BattleState getBattleState() {
        return battleState;
    }

    @Override
    public final void beforeEnterRoom(String roomId) {
        Intrinsics.checkNotNullParameter(roomId, "roomID");
        AiLogUtil.logMessage("API: beforeEnterRoom called with roomID=", roomId, logger, "message", 0);
        // State flows are already initialized at construction time

        // Add battle observer to battle manager for event handling
        battleManager.addObserver(battleObserver);
    }

    @Override
    public final void afterEnterRoom(Object data) {
        // Only logs; entering a room changes no battle state here.
        logger.log(0, "API: afterEnterRoom called with info=" + data);
    }

    @Override
    public final void leaveRoom(String roomId) {
        Intrinsics.checkNotNullParameter(roomId, "roomID");
        AiLogUtil.logMessage("API: leaveRoom called with roomID=", roomId, logger, "message", 0);

        // Reset battle state flows to their defaults
        Object currentInfo;
        // Each loop reads the current value again and repeats until the call returns true. The
        // value passed in is the same initial BattleInfo that the field starts with.
        do {
            currentInfo = infoFlow.getValue();
        } while (!infoFlow.compareAndSet(currentInfo, new BattleInfo()));
        Object currentUserIdList;
        do {
            currentUserIdList = userIdListFlow.getValue();
        } while (!userIdListFlow.compareAndSet(currentUserIdList, CollectionsKt.emptyList()));
        Object currentResult;
        do {
            currentResult = resultFlow.getValue();
        } while (!resultFlow.compareAndSet(currentResult, MapsKt.emptyMap()));

        // Filter the registered listener list
        CollectionsKt.removeAll(listenerManager.listeners, ListenerPredicate.INSTANCE);

        // Remove battle observer
        battleManager.removeObserver(battleObserver);
    }
}
