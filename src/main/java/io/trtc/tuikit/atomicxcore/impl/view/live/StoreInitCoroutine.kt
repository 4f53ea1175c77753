/*
 * Resolves the seat, co-guest, co-host and battle stores for one room and wires their flows into a
 * LiveRoomController. Each store is looked up by its interface name. Five names map to the
 * getInstance() of a global provider. Every other name goes through the shared RoomStoreRegistry,
 * which keeps one map of stores per room ID and creates a missing store with that room ID. The
 * four lookups run in order inside invoke, and after each one the coroutines that collect that
 * store's flows are launched in the given scope. Collected values go to owner.eventSource
 * callbacks or to owner.transitionTo, and the seat layout sets owner.seatLayoutRows.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.ai.ClassNameAppender
import io.trtc.tuikit.atomicxcore.api.ai.ClassNameChecker
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MusicStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.impl.ai.AITranscriberStoreImpl
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.common.RoomStoreRegistry
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreProvider
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.MusicStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveBattleStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreProvider
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomParticipantStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements a suspend function type, so calling an instance with a CoroutineScope runs invoke.
 * roomId keys the per-room store map and is passed to every store created here. Every launched
 * collector references owner, so owner stays reachable for as long as those coroutines run.
 */
internal class StoreInitCoroutine(
    private val roomId: String,
    private val owner: LiveRoomController,
) : suspend (CoroutineScope) -> Unit {
    /**
     * scope.launch returns without waiting for its block, so invoke never waits on a collector,
     * and the collectors keep running in scope after invoke returns. If a lookup throws, invoke
     * stops there, and collectors already launched for earlier stores stay active.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Global stores are shared singletons; all other stores are cached per room and type name.
        val seatRegistry = RoomStoreRegistry.getInstance()
        // The subject is LiveSeatStore's own name, which equals none of the five global-store
        // names, so the else branch is the one taken and the seat store comes from the per-room
        // cache.
        val seatStore: LiveSeatStore = when (LiveSeatStore::class.java.name) {
            AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getInstance() as LiveSeatStore
            BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getInstance() as LiveSeatStore
            DeviceStore::class.java.name -> DeviceStoreAccessor.getInstance() as LiveSeatStore
            LiveListStore::class.java.name -> LiveListStoreProvider.getInstance() as LiveSeatStore
            RoomStore::class.java.name -> RoomStoreProvider.getInstance() as LiveSeatStore
            else -> {
                // Each time this branch runs, a getStore message built from the store class is
                // written through the registry's logger, before the cache is touched.
                val logger = seatRegistry.logger
                logger.log(
                    1,
                    ClassNameAppender.append(
                        LiveSeatStore::class.java,
                        StringBuilder("getStore "),
                        " roomID is empty",
                        logger,
                        "message",
                    ),
                )
                val storeMap = seatRegistry.storeMap
                // Get-or-create of the room's map. A fresh ConcurrentHashMap is offered with
                // putIfAbsent. If another caller registered a map for the same roomId in between,
                // that existing map is adopted instead, so all callers for one room share one map
                // and no store is left in a discarded copy.
                var roomStores = storeMap[roomId]
                if (roomStores == null) {
                    roomStores = ConcurrentHashMap()
                    val existing = storeMap.putIfAbsent(roomId, roomStores)
                    if (existing != null) {
                        roomStores = existing
                    }
                }
                // The cache key for this store type comes from ClassNameChecker.check on the
                // room's map. The read below and the putIfAbsent further down both use this same
                // key, so they address one slot.
                val key = ClassNameChecker.check(roomStores, LiveSeatStore::class.java, "getName(...)")
                var store = roomStores[key]
                if (store == null) {
                    val name = LiveSeatStore::class.java.name
                    // Builds the implementation that matches the interface name and passes roomId
                    // to it; here the name is LiveSeatStore's, so LiveSeatStoreImpl(roomId) is
                    // created. The exception in the else branch is reached only for a name outside
                    // the twelve listed.
                    store = when (name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(roomId)
                        BattleStore::class.java.name -> LiveBattleStore(roomId)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(roomId)
                        CoHostStore::class.java.name -> CoHostStoreImpl(roomId)
                        GiftStore::class.java.name -> GiftStoreImpl(roomId)
                        LikeStore::class.java.name -> LikeStoreImpl(roomId)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(roomId)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(roomId)
                        LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(roomId)
                        MusicStore::class.java.name -> MusicStoreImpl(roomId)
                        RoomParticipantStore::class.java.name -> RoomParticipantStoreImpl(roomId)
                        AITranscriberStore::class.java.name -> AITranscriberStoreImpl(roomId)
                        else -> throw Exception("type is not supported")
                    }
                    // If a concurrent caller stored a store under the same key first, that one is
                    // kept and the instance just built is dropped. For example, two inits for room
                    // "r1" that race here both end up holding the first LiveSeatStoreImpl stored.
                    store = roomStores.putIfAbsent(key, store) ?: store
                }
                // The cached value is cast at run time, so a value of another type stored under
                // this key would make this line throw ClassCastException.
                store as LiveSeatStore
            }
        }
        // This collector runs until the flow ends or the scope is cancelled; the lookups and
        // launches below do not wait for it.
        scope.launch {
            // Picks the first layout whose status is OPEN, otherwise the first layout of any
            // status. An empty list is skipped and leaves seatLayoutRows unchanged. For example,
            // [closed with 4 rows, open with 3 rows] sets 3, and [closed with 4 rows] sets 4.
            seatStore.onSeatLayoutChanged().collect { layouts ->
                val layout = layouts.firstOrNull { it.status == SeatLayoutStatus.OPEN }
                    ?: layouts.firstOrNull()
                    ?: return@collect
                owner.seatLayoutRows = layout.rows
            }
        }

        // Second lookup, on the same path as the seat store: CoGuestStore's name also misses the
        // global branches, so the store comes from the per-room map and CoGuestStoreImpl(roomId)
        // is created if the slot is empty.
        val guestRegistry = RoomStoreRegistry.getInstance()
        val coGuestStore: CoGuestStore = when (CoGuestStore::class.java.name) {
            AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getInstance() as CoGuestStore
            BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getInstance() as CoGuestStore
            DeviceStore::class.java.name -> DeviceStoreAccessor.getInstance() as CoGuestStore
            LiveListStore::class.java.name -> LiveListStoreProvider.getInstance() as CoGuestStore
            RoomStore::class.java.name -> RoomStoreProvider.getInstance() as CoGuestStore
            else -> {
                val logger = guestRegistry.logger
                logger.log(
                    1,
                    ClassNameAppender.append(
                        CoGuestStore::class.java,
                        StringBuilder("getStore "),
                        " roomID is empty",
                        logger,
                        "message",
                    ),
                )
                val storeMap = guestRegistry.storeMap
                var roomStores = storeMap[roomId]
                if (roomStores == null) {
                    roomStores = ConcurrentHashMap()
                    val existing = storeMap.putIfAbsent(roomId, roomStores)
                    if (existing != null) {
                        roomStores = existing
                    }
                }
                val key = ClassNameChecker.check(roomStores, CoGuestStore::class.java, "getName(...)")
                // On a hit the cached instance is reused, so a second init for the same room
                // attaches a new set of collectors to the same store object rather than to a fresh
                // one.
                var store = roomStores[key]
                if (store == null) {
                    val name = CoGuestStore::class.java.name
                    store = when (name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(roomId)
                        BattleStore::class.java.name -> LiveBattleStore(roomId)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(roomId)
                        CoHostStore::class.java.name -> CoHostStoreImpl(roomId)
                        GiftStore::class.java.name -> GiftStoreImpl(roomId)
                        LikeStore::class.java.name -> LikeStoreImpl(roomId)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(roomId)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(roomId)
                        LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(roomId)
                        MusicStore::class.java.name -> MusicStoreImpl(roomId)
                        RoomParticipantStore::class.java.name -> RoomParticipantStoreImpl(roomId)
                        AITranscriberStore::class.java.name -> AITranscriberStoreImpl(roomId)
                        else -> throw Exception("type is not supported")
                    }
                    store = roomStores.putIfAbsent(key, store) ?: store
                }
                // Same run-time cast as for the seat store, now to CoGuestStore.
                store as CoGuestStore
            }
        }
        scope.launch {
            // Each applicant emission is handed unchanged to the event source.
            coGuestStore.applicant.collect { owner.eventSource.onApplicantChanged(it) }
        }
        scope.launch {
            // Each guest event becomes an OnGuestConnectionEvent. userId, displayIndex, userCnt
            // and type are copied unchanged, and action is passed on as its name rather than as
            // the value itself.
            coGuestStore.guestEvent.collect {
                owner.transitionTo(
                    OnGuestConnectionEvent(
                        userId = it.userId,
                        displayIndex = it.displayIndex,
                        userCnt = it.userCnt,
                        action = it.action.name,
                        type = it.type,
                    ),
                )
            }
        }
        scope.launch {
            // The emitted value is ignored: every emission triggers the same
            // OnForceDisableLockModeEvent transition.
            coGuestStore.disableLockModeEvent.collect { owner.transitionTo(OnForceDisableLockModeEvent) }
        }

        // Third lookup, for CoHostStore, which builds CoHostStoreImpl(roomId) when the room's map
        // has no entry under its key.
        val hostRegistry = RoomStoreRegistry.getInstance()
        val coHostStore: CoHostStore = when (CoHostStore::class.java.name) {
            AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getInstance() as CoHostStore
            BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getInstance() as CoHostStore
            DeviceStore::class.java.name -> DeviceStoreAccessor.getInstance() as CoHostStore
            LiveListStore::class.java.name -> LiveListStoreProvider.getInstance() as CoHostStore
            RoomStore::class.java.name -> RoomStoreProvider.getInstance() as CoHostStore
            else -> {
                val logger = hostRegistry.logger
                logger.log(
                    1,
                    ClassNameAppender.append(
                        CoHostStore::class.java,
                        StringBuilder("getStore "),
                        " roomID is empty",
                        logger,
                        "message",
                    ),
                )
                // By this point the seat and co-guest lookups have already gone through this
                // get-or-create step for the same roomId, so the map usually exists, but the race
                // handling still covers a missing entry.
                val storeMap = hostRegistry.storeMap
                var roomStores = storeMap[roomId]
                if (roomStores == null) {
                    roomStores = ConcurrentHashMap()
                    val existing = storeMap.putIfAbsent(roomId, roomStores)
                    if (existing != null) {
                        roomStores = existing
                    }
                }
                val key = ClassNameChecker.check(roomStores, CoHostStore::class.java, "getName(...)")
                var store = roomStores[key]
                if (store == null) {
                    val name = CoHostStore::class.java.name
                    store = when (name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(roomId)
                        BattleStore::class.java.name -> LiveBattleStore(roomId)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(roomId)
                        CoHostStore::class.java.name -> CoHostStoreImpl(roomId)
                        GiftStore::class.java.name -> GiftStoreImpl(roomId)
                        LikeStore::class.java.name -> LikeStoreImpl(roomId)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(roomId)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(roomId)
                        LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(roomId)
                        MusicStore::class.java.name -> MusicStoreImpl(roomId)
                        RoomParticipantStore::class.java.name -> RoomParticipantStoreImpl(roomId)
                        AITranscriberStore::class.java.name -> AITranscriberStoreImpl(roomId)
                        else -> throw Exception("type is not supported")
                    }
                    store = roomStores.putIfAbsent(key, store) ?: store
                }
                store as CoHostStore
            }
        }
        // One coroutine per co-host flow, so each flow is collected independently of the other
        // two.
        scope.launch {
            coHostStore.connectionUserList.collect { owner.eventSource.onConnectionUserListChanged(it) }
        }
        scope.launch {
            coHostStore.connectionStatus.collect { owner.eventSource.onConnectionStatusChanged(it) }
        }
        scope.launch {
            // Incoming connection requests are forwarded one by one as they are emitted, with no
            // filtering here.
            coHostStore.receivedConnectionRequest.collect { owner.eventSource.onReceivedConnectionRequest(it) }
        }

        // Fourth lookup, for BattleStore, which maps to LiveBattleStore(roomId), the one
        // implementation whose class name does not follow the interface-plus-Impl pattern.
        val battleRegistry = RoomStoreRegistry.getInstance()
        val battleStore: BattleStore = when (BattleStore::class.java.name) {
            AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getInstance() as BattleStore
            BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getInstance() as BattleStore
            DeviceStore::class.java.name -> DeviceStoreAccessor.getInstance() as BattleStore
            LiveListStore::class.java.name -> LiveListStoreProvider.getInstance() as BattleStore
            RoomStore::class.java.name -> RoomStoreProvider.getInstance() as BattleStore
            else -> {
                val logger = battleRegistry.logger
                logger.log(
                    1,
                    ClassNameAppender.append(
                        BattleStore::class.java,
                        StringBuilder("getStore "),
                        " roomID is empty",
                        logger,
                        "message",
                    ),
                )
                val storeMap = battleRegistry.storeMap
                var roomStores = storeMap[roomId]
                if (roomStores == null) {
                    roomStores = ConcurrentHashMap()
                    val existing = storeMap.putIfAbsent(roomId, roomStores)
                    if (existing != null) {
                        roomStores = existing
                    }
                }
                val key = ClassNameChecker.check(roomStores, BattleStore::class.java, "getName(...)")
                var store = roomStores[key]
                if (store == null) {
                    val name = BattleStore::class.java.name
                    store = when (name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(roomId)
                        BattleStore::class.java.name -> LiveBattleStore(roomId)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(roomId)
                        CoHostStore::class.java.name -> CoHostStoreImpl(roomId)
                        GiftStore::class.java.name -> GiftStoreImpl(roomId)
                        LikeStore::class.java.name -> LikeStoreImpl(roomId)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(roomId)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(roomId)
                        LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(roomId)
                        MusicStore::class.java.name -> MusicStoreImpl(roomId)
                        RoomParticipantStore::class.java.name -> RoomParticipantStoreImpl(roomId)
                        AITranscriberStore::class.java.name -> AITranscriberStoreImpl(roomId)
                        else -> throw Exception("type is not supported")
                    }
                    store = roomStores.putIfAbsent(key, store) ?: store
                }
                // Same run-time cast, now to BattleStore.
                store as BattleStore
            }
        }
        scope.launch {
            // Start and end are collected in separate coroutines, so this code does not fix the
            // order in which the two callbacks fire across flows.
            battleStore.battleStarted.collect { owner.eventSource.onBattleStarted(it) }
        }
        scope.launch {
            // Each ended event is passed unchanged to onBattleEnded. This is the last collector
            // launched, after which invoke returns.
            battleStore.battleEnded.collect { owner.eventSource.onBattleEnded(it) }
        }
    }
}
