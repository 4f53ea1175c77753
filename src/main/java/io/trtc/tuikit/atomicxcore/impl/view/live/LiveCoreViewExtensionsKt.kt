/*
 * Starts or joins a live room for LiveCoreViewDeprecated, and routes JSON experimental-API
 * strings. createLive and joinLive follow one path. They record the room ID on the view and on its
 * coreStateProvider, start initLiveStore for that ID in the background, and resolve the live list
 * store. They then call callbackHandler.onStart and pass the request to the store with a callback
 * wrapper holding both the view and the caller's callback. handleJsonApi handles two api names
 * itself and forwards everything else to TUIRoomEngine.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import android.util.Log
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import org.json.JSONException
import org.json.JSONObject
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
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
import io.trtc.tuikit.atomicxcore.api.live.deprecated.LiveCoreViewDeprecated
import io.trtc.tuikit.atomicxcore.api.room.RoomParticipantStore
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.common.RoomStoreRegistry
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.MusicStoreImpl
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveBattleStore
import io.trtc.tuikit.atomicxcore.impl.live.LiveInfoConverter
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomParticipantStoreImpl
import io.trtc.tuikit.atomicxcore.impl.room.RoomStoreImpl
import io.trtc.tuikit.atomicxcore.impl.ai.AITranscriberStoreImpl
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Marks the function as throwing for Java callers, since the per-room store lookup below throws
 * Exception for an interface name it has no implementation for.
 */
@Throws(Exception::class)
internal fun LiveCoreViewDeprecated.createLive(
  liveInfo: TUILiveListManager.LiveInfo,
  callback: TUILiveListManager.LiveInfoCallback
) {
  // The room ID from liveInfo becomes the view's liveID first, because the state provider, the
  // store lookup and onStart all read it after this line.
  liveID = liveInfo.roomId
  val manager = coreStateProvider
  val liveId = liveID
  manager.liveId = liveId
  // initLiveStore runs in a new scope on Dispatchers.Default, so the store request below is issued
  // without waiting for it; the returned Job is kept on the provider.
  manager.job = CoroutineScope(Dispatchers.Default).launch { manager.initLiveStore(liveId) }
  val registry = RoomStoreRegistry.instance
  val storeLiveId = liveID
  // Resolves the store by its interface name: shared stores first, then per-room stores.
  val store: LiveListStore = when (LiveListStore::class.java.name) {
    // The when subject is always LiveListStore's class name, so among these branches the
    // LiveListStore one matches and the result is LiveListStoreImpl.shared.
    AudioEffectStore::class.java.name -> AudioEffectStoreImpl.shared as LiveListStore
    BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.shared as LiveListStore
    DeviceStore::class.java.name -> DeviceStoreImpl.shared as LiveListStore
    LiveListStore::class.java.name -> LiveListStoreImpl.shared as LiveListStore
    RoomStore::class.java.name -> RoomStoreImpl.shared as LiveListStore
    else -> {
      val logger = registry.logger
      logger.log(1, "getStore " + LiveListStore::class.java.name + " roomID is empty")
      // Per-room stores sit in registry.stores, keyed first by live ID and then by interface name.
      // The outer getOrPut creates the inner ConcurrentHashMap on a room's first use. The inner
      // getOrPut builds an implementation only when the room has none under that name, so repeated
      // calls for one room reuse a single instance.
      val roomStores = registry.stores.getOrPut(storeLiveId) { ConcurrentHashMap() }
      val key = LiveListStore::class.java.name
      val instance = roomStores.getOrPut(key) {
        when (LiveListStore::class.java.name) {
          BarrageStore::class.java.name -> BarrageStoreImpl(storeLiveId)
          BattleStore::class.java.name -> LiveBattleStore(storeLiveId)
          CoGuestStore::class.java.name -> CoGuestStoreImpl(storeLiveId)
          CoHostStore::class.java.name -> CoHostStoreImpl(storeLiveId)
          GiftStore::class.java.name -> GiftStoreImpl(storeLiveId)
          LikeStore::class.java.name -> LikeStoreImpl(storeLiveId)
          LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(storeLiveId)
          LiveSeatStore::class.java.name -> LiveSeatStoreImpl(storeLiveId)
          LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(storeLiveId)
          MusicStore::class.java.name -> MusicStoreImpl(storeLiveId)
          RoomParticipantStore::class.java.name -> RoomParticipantStoreImpl(storeLiveId)
          AITranscriberStore::class.java.name -> AITranscriberStoreImpl(storeLiveId)
          else -> throw Exception("type is not supported")
        }
      }
      instance as LiveListStore
    }
  }
  // onStart fires before the store request, with the liveID assigned at the top of this function.
  callbackHandler.onStart(liveID)
  // LiveInfoConverter maps the engine's LiveInfo to the store's model, and CreateLiveCallback
  // receives this view together with the caller's callback.
  store.createLive(LiveInfoConverter.convert(liveInfo), CreateLiveCallback(this, callback))
}

/**
 * Same flow as createLive, except that the room ID comes directly from the caller and the store is
 * asked to join an existing live rather than create one.
 */
@Throws(Exception::class)
internal fun LiveCoreViewDeprecated.joinLive(
  roomId: String,
  callback: TUILiveListManager.LiveInfoCallback
) {
  liveID = roomId
  val manager = coreStateProvider
  val liveId = liveID
  manager.liveId = liveId
  // As in createLive, the init job runs concurrently with the join request below rather than
  // before it.
  manager.job = CoroutineScope(Dispatchers.Default).launch { manager.initLiveStore(liveId) }
  val registry = RoomStoreRegistry.instance
  val storeLiveId = liveID
  // Resolves the store by its interface name: shared stores first, then per-room stores.
  val store: LiveListStore = when (LiveListStore::class.java.name) {
    AudioEffectStore::class.java.name -> AudioEffectStoreImpl.shared as LiveListStore
    BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.shared as LiveListStore
    DeviceStore::class.java.name -> DeviceStoreImpl.shared as LiveListStore
    // As above, this is the branch that the LiveListStore subject selects.
    LiveListStore::class.java.name -> LiveListStoreImpl.shared as LiveListStore
    RoomStore::class.java.name -> RoomStoreImpl.shared as LiveListStore
    else -> {
      val logger = registry.logger
      logger.log(1, "getStore " + LiveListStore::class.java.name + " roomID is empty")
      val roomStores = registry.stores.getOrPut(storeLiveId) { ConcurrentHashMap() }
      val key = LiveListStore::class.java.name
      val instance = roomStores.getOrPut(key) {
        when (LiveListStore::class.java.name) {
          BarrageStore::class.java.name -> BarrageStoreImpl(storeLiveId)
          BattleStore::class.java.name -> LiveBattleStore(storeLiveId)
          CoGuestStore::class.java.name -> CoGuestStoreImpl(storeLiveId)
          CoHostStore::class.java.name -> CoHostStoreImpl(storeLiveId)
          GiftStore::class.java.name -> GiftStoreImpl(storeLiveId)
          LikeStore::class.java.name -> LikeStoreImpl(storeLiveId)
          LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(storeLiveId)
          LiveSeatStore::class.java.name -> LiveSeatStoreImpl(storeLiveId)
          LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl(storeLiveId)
          MusicStore::class.java.name -> MusicStoreImpl(storeLiveId)
          RoomParticipantStore::class.java.name -> RoomParticipantStoreImpl(storeLiveId)
          AITranscriberStore::class.java.name -> AITranscriberStoreImpl(storeLiveId)
          else -> throw Exception("type is not supported")
        }
      }
      instance as LiveListStore
    }
  }
  callbackHandler.onStart(liveID)
  // roomId equals liveID here, since liveID was assigned from roomId at the start.
  store.joinLive(roomId, JoinLiveCallback(this, callback))
}

/**
 * Handles two api names locally and passes every other string, including unparseable ones, to the
 * room engine's experimental API.
 */
internal fun handleJsonApi(jsonStr: String) {
  try {
    val jsonObject = JSONObject(jsonStr)
    // getString throws JSONException when "api" is missing, which leads to the catch block and
    // then on to the engine.
    val apiName = jsonObject.getString("api")
    if (("setCoHostTemplateId") == (apiName)) {
      val jsonParams = jsonObject.getJSONObject("params")
      // templateId is read from the nested "params" object and stored on LiveCoreViewDeprecated;
      // the return keeps this call from also reaching the engine.
      LiveCoreViewDeprecated.setCoHostTemplateId(jsonParams.getInt("templateId"))
      return
    } else if (("component") == (apiName)) {
      // Unlike templateId, "component" is read from the top level:
      // {"api":"component","component":2} sets componentType to 2 and is not forwarded.
      LiveListStoreImpl.componentType = jsonObject.getInt("component")
      return
    }
  } catch (e: JSONException) {
    // Malformed JSON, a missing key or a non-integer value is only logged here. Control then falls
    // through, so the raw string is still forwarded, even for a matched api name.
    Log.e("LiveCoreView-v1", "API callExperimentalAPI exception:" + e.localizedMessage)
  }
  // Any unhandled api name reaches this call, for example {"api":"other"}, and the string is
  // passed unchanged to the shared engine instance with no callback.
  TUIRoomEngine.sharedInstance().callExperimentalAPI(jsonStr, null)
}
