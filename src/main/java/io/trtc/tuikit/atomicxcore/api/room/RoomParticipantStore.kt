package io.trtc.tuikit.atomicxcore.api.room

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ListResultCompletionHandler
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceType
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
import io.trtc.tuikit.atomicxcore.impl.ai.AITranscriberStoreImpl
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreProvider
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreAccessor
import io.trtc.tuikit.atomicxcore.impl.device.MusicStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveBattleStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStore2
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * RoomParticipantStore - Room Participant Store
 *
 * ## Overview:
 *
 * RoomParticipantStore is a participant management component within a room.
 * It is responsible for managing room data, device states, user messages, participant management, and room listeners.
 *
 *
 * ## Usage:
 *
 * ### Obtain RoomParticipantStore Instance:
 *
 * By using the `create` method to obtain a `RoomParticipantStore` instance.
 *
 * ### Add Callback Observers:
 *
 * Use the `addRoomParticipantListener` method to listen for room events.
 *
 * ### Use Core Functions:
 *
 * After obtaining the `RoomParticipantStore` component,
 * the core functions of the `RoomParticipantStore` component can be used.
 */
abstract class RoomParticipantStore {
  /**
   * Instances are obtained only through create, not by constructing this abstract class.
   */
  companion object {
    /**
     * This lets Java callers invoke create directly on the class. The Throws annotation declares
     * the checked Exception to Java, because the unsupported-type path throws a plain Exception.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun create(roomID: String): RoomParticipantStore {
        // The registry holds the per-room store maps and the logger used below. It is fetched on
        // every call rather than kept in a field.
        val registry = StoreRegistry.getInstance()
        // The fully qualified class name is the key for both the dispatch below and the per-room
        // cache. Renaming or moving the class changes the key, so entries cached under the old
        // name are not found.
        val storeName = RoomParticipantStore::class.java.name
        // Global stores are shared instances; the others are cached per room ID
        return when (storeName) {
            // These shared instances are returned without looking at roomID. The empty-ID log and
            // the per-room cache both apply only to the else branch.
            AudioEffectStore::class.java.name -> AudioEffectStoreProvider.getStore() as RoomParticipantStore
            BaseBeautyStore::class.java.name -> BaseBeautyStoreAccessor.getBaseBeautyStore() as RoomParticipantStore
            DeviceStore::class.java.name -> DeviceStoreAccessor.getDeviceStore() as RoomParticipantStore
            LiveListStore::class.java.name -> LiveListStoreImpl.instance as RoomParticipantStore
            RoomStore::class.java.name -> RoomStoreImpl.instance as RoomParticipantStore
            else -> {
                // An empty roomID is only logged, never rejected. Creation continues, and the
                // store is cached under the empty-string key like any other room.
                if (roomID.isEmpty()) {
                    registry.logger.log(1, "getStore ${RoomParticipantStore::class.java.simpleName} roomID is empty")
                }
                // The outer map is keyed by room ID and the inner map by class name. The first
                // call for a room creates that room's map, and later calls reuse it. As a result,
                // repeated create calls with the same roomID return the same cached store instead
                // of building a new one.
                val roomStores = registry.stores.getOrPut(roomID) { ConcurrentHashMap() }
                // The factory block runs only when no entry exists for this class name in the
                // room's map. Any exception it throws, including the unsupported-type one, escapes
                // to the caller of create. In that case nothing is cached.
                roomStores.getOrPut(storeName) {
                    when (storeName) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(roomID)
                        BattleStore::class.java.name -> LiveBattleStore(roomID)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(roomID)
                        CoHostStore::class.java.name -> CoHostStoreImpl(roomID)
                        GiftStore::class.java.name -> GiftStoreImpl(roomID)
                        LikeStore::class.java.name -> LikeStoreImpl(roomID)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(roomID)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(roomID)
                        LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(roomID)
                        MusicStore::class.java.name -> MusicStoreImpl(roomID)
                        // This branch builds the participant store for the given room. The result
                        // is cast to RoomParticipantStore on return, so an entry of another type
                        // already cached under this key would fail the cast with
                        // ClassCastException.
                        RoomParticipantStore::class.java.name -> RoomStore2(roomID)
                        AITranscriberStore::class.java.name -> AITranscriberStoreImpl(roomID)
                        else -> throw Exception("type is not supported")
                    }
                } as RoomParticipantStore
            }
        }
    }
  }

  /**
   * Get Room Participant State
   */
  abstract val state: RoomParticipantState
  
  /**
   * Add room participant listener
   */
  abstract fun addRoomParticipantListener(listener: RoomParticipantListener)
  
  /**
   * Remove room participant listener
   */
  abstract fun removeRoomParticipantListener(listener: RoomParticipantListener)
  
  /**
   * Get participant list
   */
  abstract fun getParticipantList(roomID: String, callback: ListResultCompletionHandler<RoomParticipant>)
  
  /**
   * Get audience list
   */
  abstract fun getAudienceList(roomID: String, callback: ListResultCompletionHandler<RoomUser>)
  
  /**
   * Search users
   */
  abstract fun searchUsers(keyword: String, callback: ListResultCompletionHandler<RoomUser>)
  
  /**
   * Kick user out of the room
   */
  abstract fun kickUser(userID: String, completion: CompletionHandler)
  
  /**
   * Update participant name card
   */
  abstract fun updateParticipantNameCard(userID: String, nameCard: String, completion: CompletionHandler)
  
  /**
   * Update participant metadata
   */
  abstract fun updateParticipantMetaData(userID: String, metadata: HashMap<String, String>, completion: CompletionHandler)
  
  /**
   * Set user to admin
   */
  abstract fun setAdmin(userID: String, completion: CompletionHandler)
  
  /**
   * Revoke admin privileges from user
   */
  abstract fun revokeAdmin(userID: String, completion: CompletionHandler)
  
  /**
   * Transfer room owner privileges to another user
   */
  abstract fun transferOwner(userID: String, completion: CompletionHandler)
  
  /**
   * Promote listener to participant
   */
  abstract fun promoteAudienceToParticipant(userID: String, completion: CompletionHandler)
  
  /**
   * Demote a participant to listener
   */
  abstract fun demoteParticipantToAudience(userID: String, completion: CompletionHandler)

  /**
   * Set user message disabled
   *
   */
  abstract fun disableUserMessage(userID: String, enable: Boolean, completion: CompletionHandler)

  /**
   * Set all messages disabled
   *
   */
  abstract fun disableAllMessages(enable: Boolean, completion: CompletionHandler)

  /**
   * Send invitation to open specified device
   */
  abstract fun inviteToOpenDevice(userID: String, deviceType: DeviceType, timeout: Int = 0, completion: CompletionHandler)

  /**
   * Cancel invitation to open specified device
   */
  abstract fun cancelOpenDeviceInvitation(userID: String, deviceType: DeviceType, completion: CompletionHandler)

  /**
   * Accept invitation to open device
   */
  abstract fun acceptOpenDeviceInvitation(inviterID: String, deviceType: DeviceType, completion: CompletionHandler)

  /**
   * Decline invitation to open device
   */
  abstract fun declineOpenDeviceInvitation(inviterID: String, deviceType: DeviceType, completion: CompletionHandler)

  /**
   * Request to open specified device
   */
  abstract fun requestToOpenDevice(deviceType: DeviceType, timeout: Int = 0, completion: CompletionHandler)

  /**
   * Cancel request to open device
   */
  abstract fun cancelOpenDeviceRequest(deviceType: DeviceType, completion: CompletionHandler)

  /**
   * Approve request to open specified device
   */
  abstract fun approveOpenDeviceRequest(deviceType: DeviceType, userID: String, completion: CompletionHandler)

  /**
   * Reject request to open specified device
   */
  abstract fun rejectOpenDeviceRequest(deviceType: DeviceType, userID: String, completion: CompletionHandler)

  /**
   * Disable all devices
   */
  abstract fun disableAllDevices(deviceType: DeviceType, enabled: Boolean, completion: CompletionHandler)

  /**
   * Close specified device for participant
   */
  abstract fun closeParticipantDevice(userID: String, deviceType: DeviceType, completion: CompletionHandler)

  /**
   * Mute microphone
   */
  abstract fun muteMicrophone()

  /**
   * Unmute microphone
   */
  abstract fun unmuteMicrophone(completion: CompletionHandler)

}
