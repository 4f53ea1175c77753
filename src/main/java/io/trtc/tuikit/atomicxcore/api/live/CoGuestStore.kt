/*
 * Declares the co-guest seat-linking contract for a live room. Guests apply for a seat, cancel
 * that request, answer invitations or disconnect. Hosts invite, cancel invitations and answer
 * applications. Results go to optional CompletionHandler callbacks, and the user lists are exposed
 * through coGuestState. The companion create method returns one cached store per live ID, keyed by
 * class name inside a per-room map held by StoreRegistry, and builds the implementation lazily
 * under a lock on that map.
 */
package io.trtc.tuikit.atomicxcore.api.live

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MusicStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.impl.ai.AITranscriberStoreImpl
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreProvider
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.MusicStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveBattleStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStore2
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import java.util.concurrent.ConcurrentHashMap

abstract class CoGuestStore {

    /**
     * These are StateFlows, so a collector receives the current list at once and then each later
     * replacement.
     */
    abstract val coGuestState: CoGuestState


    /**
     * Host-side callbacks use the addHostListener/removeHostListener pair, and guest-side
     * callbacks use the addGuestListener/removeGuestListener pair below.
     */
    abstract fun addHostListener(listener: HostListener)

    abstract fun removeHostListener(listener: HostListener)


    abstract fun addGuestListener(listener: GuestListener)

    abstract fun removeGuestListener(listener: GuestListener)


    /**
     * The guest-side calls run from here through disconnect, and each takes a nullable callback
     * that may be omitted when the caller needs no result.
     */
    abstract fun applyForSeat(
        seatIndex: Int,
        timeout: Int,
        extraInfo: String?,
        callback: CompletionHandler?
    )

    abstract fun cancelApplication(callback: CompletionHandler?)

    abstract fun acceptInvitation(inviter: String, callback: CompletionHandler?)

    abstract fun rejectInvitation(inviter: String, callback: CompletionHandler?)

    abstract fun disconnect(callback: CompletionHandler?)


    /**
     * The host-side counterparts (inviteToSeat, cancelInvitation, acceptApplication and
     * rejectApplication) name the guest by userId, while the guest calls name the inviter.
     */
    abstract fun inviteToSeat(
        userId: String,
        seatIndex: Int,
        timeout: Int,
        extraInfo: String?,
        callback: CompletionHandler?
    )

    abstract fun cancelInvitation(userId: String, callback: CompletionHandler?)

    abstract fun acceptApplication(userId: String, callback: CompletionHandler?)

    abstract fun rejectApplication(userId: String, callback: CompletionHandler?)

    companion object {

        // @JvmStatic lets Java callers write CoGuestStore.create(liveID) directly instead of going
        // through Companion.
        @JvmStatic
        fun create(liveID: String): CoGuestStore {
            // The class object, not an instance, drives the lookup: its name is first compared
            // against the singleton store types and otherwise becomes the cache key in the
            // per-room map.
            var coGuestStoreClz = CoGuestStore::class.java
            var roomStoreRegistry = StoreRegistry.getInstance()
            if (coGuestStoreClz.name == LiveListStore::class.java.name) {
                return LiveListStoreImpl.instance as CoGuestStore
            } else if (coGuestStoreClz.name == RoomStore::class.java.name) {
                return RoomStoreImpl.instance as CoGuestStore
            } else if (coGuestStoreClz.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreProvider.getStore() as CoGuestStore
            } else if (coGuestStoreClz.name == DeviceStore::class.java.name) {
                return DeviceStoreAccessor.getDeviceStore() as CoGuestStore
            } else if (coGuestStoreClz.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreAccessor.getBaseBeautyStore() as CoGuestStore
            }
            // This is logged on every call that reaches the per-room path, before any lookup or
            // construction.
            roomStoreRegistry.logger.log(1, "getStore ${coGuestStoreClz.name} roomID is empty")
            // Each liveID owns one inner map, which getOrPut creates on that room's first request,
            // so later calls for the same liveID reuse it.
            val roomStoreMap = roomStoreRegistry.stores.getOrPut(liveID) {
                ConcurrentHashMap<String, Any>()
            }
            val key = coGuestStoreClz.name
            // Locking the room's map makes the check, the construction and the insert one step, so
            // two threads asking for the same room at once receive one shared instance rather than
            // two.
            synchronized(roomStoreMap) {
            var store = roomStoreMap[key]
            if (store == null) {
                // This maps the requested class name to its implementation, and for CoGuestStore
                // it builds CoGuestStoreImpl(liveID). For example, calling create("room1") twice
                // returns the same object, while create("room2") builds a separate one.
                when (coGuestStoreClz.name) {
                    BattleStore::class.java.name -> {
                        store = LiveBattleStore(liveID)
                    }

                    BarrageStore::class.java.name -> {
                        store = BarrageStoreImpl(liveID)
                    }

                    CoGuestStore::class.java.name -> {
                        store = CoGuestStoreImpl(liveID)
                    }

                    CoHostStore::class.java.name -> {
                        store = CoHostStoreImpl(liveID)
                    }

                    GiftStore::class.java.name -> {
                        store = GiftStoreImpl(liveID)
                    }

                    LikeStore::class.java.name -> {
                        store = LikeStoreImpl(liveID)
                    }

                    LiveAudienceStore::class.java.name -> {
                        store = LiveAudienceStoreImpl(liveID)
                    }

                    LiveSeatStore::class.java.name -> {
                        store = LiveSeatStoreImpl(liveID)
                    }

                    LiveSummaryStore::class.java.name -> {
                        store = LiveSummaryStoreImpl(liveID)
                    }

                    MusicStore::class.java.name -> {
                        store = MusicStoreImpl(liveID)
                    }

                    RoomParticipantStore::class.java.name -> {
                        store = RoomStore2(liveID)
                    }

                    AITranscriberStore::class.java.name -> {
                        store = AITranscriberStoreImpl(liveID)
                    }

                    else -> {
                        // A class name not listed fails here before anything is stored, so
                        // retrying with the same type throws again.
                        throw Exception("type is not supported")
                    }
                }
                roomStoreMap[key] = store
            }
            return store as CoGuestStore
            }
        }
    }
}
