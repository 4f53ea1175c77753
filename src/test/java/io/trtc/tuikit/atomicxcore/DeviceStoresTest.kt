/*
 * Checks each device-side store by calling its methods and then reading both the store's
 * observable state and what the engine objects received, such as the device, audio-effect, beauty
 * and transcriber managers of the shared TRTCCloud. The stores are shared singletons: the device
 * test resets its store first, and the effect and beauty tests end with reset and check that
 * values return to defaults. The last two tests drive the transcriber store through its start,
 * update, stop and transcription calls, and through raw room events given as JSON to the store's
 * room observer.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.AITranscriptionService
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.liteav.device.TXDeviceManager
import com.tencent.trtc.TRTCCloud
import io.trtc.tuikit.atomicxcore.DeviceExampleTest.Companion.wav
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStoreListener
import io.trtc.tuikit.atomicxcore.api.ai.InterpretationConfig
import io.trtc.tuikit.atomicxcore.api.ai.SourceLanguage
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberConfig
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberMessage
import io.trtc.tuikit.atomicxcore.api.ai.TranscriptionConfig
import io.trtc.tuikit.atomicxcore.api.ai.TranslationLanguage
import io.trtc.tuikit.atomicxcore.api.device.AudioChangerType
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.AudioReverbType
import io.trtc.tuikit.atomicxcore.api.device.AudioRoute
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceError
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MirrorType
import io.trtc.tuikit.atomicxcore.api.device.MusicListener
import io.trtc.tuikit.atomicxcore.api.device.MusicPlayStatus
import io.trtc.tuikit.atomicxcore.api.device.MusicStore
import io.trtc.tuikit.atomicxcore.api.device.VideoQuality
import io.trtc.tuikit.atomicxcore.impl.ai.AITranscriberStoreImpl
import io.trtc.tuikit.atomicxcore.impl.common.ModuleType
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each job of the device, audio-effect, beauty, music and transcriber stores, on the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DeviceStoresTest {
    private val results = mutableListOf<String>()

    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A getter, so each use fetches the engine's shared instance.
     */
    private val trtc get() = TRTCCloud.sharedInstance(ContextProvider.getApplicationContext())

    @Test
    fun devicesOpenCloseAndTuneAndACameraHeldByItsTestIsOccupied() {
        val device = DeviceStore.shared()
        // DeviceStore.shared() is one object for the whole run, so it is reset before this test
        // reads its state.
        device.reset()
        val state = device.deviceState
        device.startCameraTest(null, handler("camera test"))
        idle()
        // While the camera test holds the camera, opening it fails with -1105, records
        // OCCUPIED_ERROR and leaves the status OFF.
        device.openLocalCamera(false, handler("camera"))
        idle()
        assertEquals(DeviceError.OCCUPIED_ERROR, state.cameraLastError.value)
        assertEquals(DeviceStatus.OFF, state.cameraStatus.value)

        // Stopping the test frees the camera, so the same open now succeeds and the last error
        // returns to NO_ERROR.
        device.stopCameraTest()
        device.openLocalCamera(false, handler("camera"))
        device.openLocalMicrophone(handler("microphone"))
        device.setAudioRoute(AudioRoute.EARPIECE)
        device.setCaptureVolume(30)
        device.switchMirror(MirrorType.ENABLE)
        device.updateVideoQuality(VideoQuality.QUALITY_1080P)
        device.startScreenShare()
        idle()
        // isFrontCamera reads false, matching the false passed to openLocalCamera, and screen
        // sharing shows ON.
        assertEquals(listOf(DeviceStatus.ON, DeviceStatus.ON, DeviceStatus.ON, DeviceError.NO_ERROR, false),
            listOf(state.cameraStatus.value, state.microphoneStatus.value, state.screenStatus.value,
                state.cameraLastError.value, state.isFrontCamera.value))
        // On the engine side: earpiece route, capture volume 30, local mirror 1 for
        // MirrorType.ENABLE, and 1080p quality on the room engine.
        assertEquals(listOf(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece, 30, 1, TUIRoomDefine.VideoQuality.Q_1080P),
            listOf(trtc.deviceManager.audioRoute, trtc.captureVolume, trtc.localMirror, TUIRoomEngine.sharedInstance().videoQuality))

        device.closeLocalCamera()
        device.closeLocalMicrophone()
        idle()
        // Closing the camera shows on the room engine, which reports it as not opened.
        assertEquals(false, TUIRoomEngine.sharedInstance().cameraOpened)
        assertEquals(DeviceStatus.OFF, state.microphoneStatus.value)
        assertEquals(listOf("camera test: ok", "camera: failed -1105", "camera: ok", "microphone: ok"), results)
    }

    @Test
    fun voiceEffectsReachTheDeviceAndResetPutsThemBack() {
        val effects = AudioEffectStore.shared()
        effects.setAudioChangerType(AudioChangerType.MAN)
        effects.setAudioReverbType(AudioReverbType.KTV)
        effects.setVoiceEarMonitorEnable(true)
        effects.setVoiceEarMonitorVolume(50)
        val manager = trtc.audioEffectManager
        // As these assertions pin down, MAN reaches the engine as changer type 3 and KTV as reverb
        // type 1.
        assertEquals(listOf(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_3,
            TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1, true, 50),
            listOf(manager.voiceChangerType, manager.voiceReverbType, manager.earMonitorEnabled, manager.earMonitorVolume))
        assertEquals(AudioChangerType.MAN, effects.audioEffectState.audioChangerType.value)

        // Reset puts the store back to no changer, no reverb, and the ear monitor off at volume
        // 100, and sets the engine's changer back to type 0.
        effects.reset()
        val state = effects.audioEffectState
        assertEquals(listOf(AudioChangerType.NONE, AudioReverbType.NONE, false, 100),
            listOf(state.audioChangerType.value, state.audioReverbType.value, state.isEarMonitorOpened.value, state.earMonitorVolume.value))
        assertEquals(TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_0, manager.voiceChangerType)
    }

    @Test
    fun beautyLevelsReachTheDeviceAndResetClearsThem() {
        val beauty = BaseBeautyStore.shared()
        beauty.setSmoothLevel(5f)
        beauty.setWhitenessLevel(3f)
        beauty.setRuddyLevel(1f)
        val manager = trtc.beautyManager
        // The smooth level reaches the beauty manager as its beauty level.
        assertEquals(listOf(5f, 3f, 1f), listOf(manager.beautyLevel, manager.whitenessLevel, manager.ruddyLevel))
        assertEquals(3f, beauty.baseBeautyState.whitenessLevel.value)

        // Reset zeroes both the engine's levels and the store's state.
        beauty.reset()
        assertEquals(listOf(0f, 0f, 0f), listOf(manager.beautyLevel, manager.whitenessLevel, manager.ruddyLevel))
        assertEquals(0f, beauty.baseBeautyState.smoothLevel.value)
    }

    @Test
    fun musicPlaysSeeksToItsEndAndAMissingFileFails() {
        val music = MusicStore.create("live_music")
        val heard = mutableListOf<String>()
        music.addMusicListener(object : MusicListener() {
            override fun onPlayCompleted(playURL: String) { heard += "completed" }
            override fun onPlayError(playURL: String, errorCode: Int) { heard += "error $errorCode" }
        })
        // A path with no file fails with -4001 through both the handler and onPlayError, and
        // playback stays IDLE.
        music.startPlay("/no/such/song.wav", handler("missing"))
        idle()
        val state = music.musicState
        assertEquals(MusicPlayStatus.IDLE, state.playStatus.value)

        music.startPlay(wav(1000).path, handler("song"))
        idle()
        // Pause shows in the state without idling the looper.
        music.pausePlay()
        assertEquals(MusicPlayStatus.PAUSED, state.playStatus.value)
        music.resumePlay()
        music.setMusicVolume(30)
        music.seek(400)
        idle()
        // After resume, volume 30 and a seek to 400, the state shows PLAYING at 400 of a 1000 ms
        // total, the length the WAV was written with.
        assertEquals(listOf(MusicPlayStatus.PLAYING, 400, 1000, 30),
            listOf(state.playStatus.value, state.playProgress.value, state.totalDuration.value, state.musicVolume.value))
        // Seeking to the very end finishes the song: the listener hears completed and the status
        // falls back to IDLE.
        music.seek(1000)
        idle()
        assertEquals(MusicPlayStatus.IDLE, state.playStatus.value)
        assertEquals(listOf("error -4001", "completed"), heard)
        assertEquals(listOf("missing: failed -4001", "song: ok"), results)
    }

    @Test
    fun transcriberDeliversMessagesAndStoppingWhatIsNotRunningFails() {
        val store = AITranscriberStore.create("room_ai")
        val heard = mutableListOf<String>()
        store.addAITranscriberListener(object : AITranscriberStoreListener() {
            override fun onRealtimeTranscriberStarted(roomID: String, transcriberRobotID: String) { heard += "started" }
            override fun onRealtimeTranscriberStopped(roomID: String, transcriberRobotID: String, i: Int) { heard += "stopped" }
            override fun onRealtimeTranscriberError(roomID: String, transcriberRobotID: String, i: Int, message: String) { heard += "error $i" }
            override fun onReceiveTranscriberMessage(roomID: String, message: TranscriberMessage) { heard += message.sourceText }
        })
        // Registers room_ai as a room scene in the store registry; destroyRoom on the same id
        // later clears the transcriber state.
        StoreRegistry.getInstance().setScene("room_ai", ModuleType.ROOM)
        store.startRealtimeTranscriber(TranscriberConfig(), handler("start"))
        idle()
        // An update is heard as a stop followed by a start, which is why the expected events run
        // started, stopped, started.
        store.updateRealtimeTranscriber(TranscriberConfig(SourceLanguage.CHINESE, listOf(TranslationLanguage.ENGLISH)), handler("update"))
        idle()
        val params = trtc.aiTranscriberManager.params
        // The languages reach the engine as codes: CHINESE as zh and ENGLISH as en.
        assertEquals(listOf("zh", listOf("en")), listOf(params.sourceLanguage, params.translationLanguages))
        trtc.aiTranscriberManager.receiveSpeech("ex_dave", "hello")
        idle()
        assertEquals(listOf("hello"), store.transcriberState.realtimeMessageList.value.map { it.sourceText })
        store.stopRealtimeTranscriber(handler("stop"))
        idle()
        // Stopping when nothing runs fails with -1 in the handler and fires
        // onRealtimeTranscriberError with -1.
        store.stopRealtimeTranscriber(handler("stop again"))
        idle()

        store.startTranscription(SourceLanguage.JAPANESE, TranscriptionConfig(true), handler("transcription"))
        // No interpretation was started, so stopping it also fails with -1.
        store.stopInterpretation(handler("stop interpretation"))
        idle()
        AITranscriptionService.get().receiveSpeech("ex_dave", "good night")
        val state = store.transcriberState
        assertEquals(listOf(SourceLanguage.JAPANESE, true, true, false),
            listOf(state.selfLanguage.value, state.isTranscriptionRunning.value, state.transcriptionConfig.value.enableTranslation,
                state.isInterpretationRunning.value))
        // The started transcription dropped the transcriber's finished segment; the service added its own.
        assertEquals(listOf("good night"), state.realtimeMessageList.value.map { it.sourceText })
        assertEquals(listOf("started", "stopped", "started", "hello", "stopped", "error -1"), heard)
        assertEquals(listOf("start: ok", "update: ok", "stop: ok", "stop again: failed -1", "transcription: ok", "stop interpretation: failed -1"), results)

        store.stopTranscription(handler("stop transcription"))
        idle()
        // Destroying the room resets the state: transcription off and the message list empty.
        StoreRegistry.getInstance().destroyRoom("room_ai")
        assertEquals(listOf(false, emptyList<TranscriberMessage>()), listOf(state.isTranscriptionRunning.value, state.realtimeMessageList.value))
    }

    @Test
    fun messageListEventsOfThisRoomReplaceRemoveAndRefillTheListAndOtherRoomsAreIgnored() {
        val store = AITranscriberStore.create("room_events") as AITranscriberStoreImpl
        // Feeds a raw event straight into the store's room observer under the list-changed event
        // name.
        fun event(json: String) = store.roomObserver.on("aiTranscriberState.onRealtimeMessageListChanged", json)
        fun msg(id: String, text: String) = """{"segmentID":"$id","sourceText":"$text","translationTexts":{"en":"$text!","xx":"?"}}"""
        // changeType 1 replaces the whole list; the entry without a segmentID is not kept, since
        // it never shows later and only b is removed.
        event("""{"changeType":1,"messageList":[${msg("a", "one")},${msg("b", "two")},{"sourceText":"no id"}]}""")
        // changeType 4 updates the entry with the same segmentID, so a's text becomes uno.
        event("""{"changeType":4,"message":${msg("a", "uno")}}""")
        // An event naming another room is ignored, while events with no roomID or with this
        // store's room are applied, so only the removal of b takes effect.
        event("""{"roomID":"other_room","changeType":3,"segmentID":"a"}""")
        event("""{"roomID":"room_events","changeType":3,"segmentID":"b"}""")
        val list = store.transcriberState.realtimeMessageList.value
        // Translation keys are mapped to languages: en becomes ENGLISH, and the unknown xx key is
        // dropped.
        assertEquals(listOf("a uno {ENGLISH=uno!}"), list.map { "${it.segmentId} ${it.sourceText} ${it.translationTexts}" })
        // A replacement with null fields yields empty strings and a timestamp of 0.
        event("""{"changeType":1,"messageList":[{"segmentID":"c","speakerUserID":null,"sourceText":null,"timestamp":null}]}""")
        assertEquals(listOf("c|||0"), store.transcriberState.realtimeMessageList.value
            .map { "${it.segmentId}|${it.speakerUserId}|${it.sourceText}|${it.timestamp}" })
    }
}
