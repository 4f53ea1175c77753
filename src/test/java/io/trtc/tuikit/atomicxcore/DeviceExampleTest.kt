/*
 * Walks one user's session through the device, audio-effect, beauty and music stores, then through
 * a room with a live transcriber, printing each state as it goes. Calls that report through a
 * handler are followed by idle() so their outcomes land before the next print, while the voice and
 * beauty setters are read back at once. The assertions check the music seek, the transcribed line
 * and the ordered list of handler outcomes.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.trtc.TRTCCloud
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStore
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberConfig
import io.trtc.tuikit.atomicxcore.api.device.AudioChangerType
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.device.MusicStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.room.CreateRoomOptions
import io.trtc.tuikit.atomicxcore.api.room.RoomStore
import io.trtc.tuikit.atomicxcore.api.room.RoomType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The README's device example: camera, microphone, voice, beauty, music and a transcription, on the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DeviceExampleTest {
    /**
     * Handlers append here in completion order; the last assertion compares the whole list.
     */
    private val results = mutableListOf<String>()

    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code $desc" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun cameraMicrophoneVoiceBeautyMusicAndTranscription() {
        val device = DeviceStore.shared()
        device.openLocalCamera(true, handler("camera"))
        device.openLocalMicrophone(handler("microphone"))
        idle()
        println("device: camera ${device.deviceState.cameraStatus.value}, microphone ${device.deviceState.microphoneStatus.value}")

        AudioEffectStore.shared().setAudioChangerType(AudioChangerType.LITTLE_GIRL)
        println("voice changer: ${AudioEffectStore.shared().audioEffectState.audioChangerType.value}")

        val beauty = BaseBeautyStore.shared()
        beauty.setSmoothLevel(6f)
        beauty.setWhitenessLevel(4f)
        beauty.setRuddyLevel(2f)
        println("beauty: smooth ${beauty.baseBeautyState.smoothLevel.value}, whiteness ${beauty.baseBeautyState.whitenessLevel.value}, ruddy ${beauty.baseBeautyState.ruddyLevel.value}")

        val music = MusicStore.create("live_1")
        music.startPlay(wav(2000).path, handler("music"))
        idle()
        // Seeking in the 2000 ms file moves the progress to exactly 1500.
        music.seek(1500)
        idle()
        val state = music.musicState
        println("music: ${state.playStatus.value} at ${state.playProgress.value} of ${state.totalDuration.value} ms")
        assertEquals(1500, state.playProgress.value)
        music.stopPlay()
        println("music: ${state.playStatus.value}")

        LoginStore.shared.login(ContextProvider.getApplicationContext(), 1400000001, "ex_erin", "userSig", handler("login"))
        RoomStore.shared.joinRoom("room_1", RoomType.STANDARD, callback = handler("join"))   // not made yet: fails
        // Creating the room and joining it in one call succeeds where the plain join failed.
        RoomStore.shared.createAndJoinRoom("room_1", RoomType.STANDARD, CreateRoomOptions("Standup"), handler("room"))
        idle()
        val transcriber = AITranscriberStore.create("room_1")                 // made in the room entered already
        transcriber.startRealtimeTranscriber(TranscriberConfig(), handler("transcriber"))
        idle()
        // Speech is handed straight to the engine's transcriber manager; the store's message list
        // has it once the looper has run.
        TRTCCloud.sharedInstance(ContextProvider.getApplicationContext()).aiTranscriberManager
            .receiveSpeech("ex_carol", "Good morning")                       // what the room's audio carries
        idle()
        println("transcription: " + transcriber.transcriberState.realtimeMessageList.value
            .map { "${it.speakerUserId}: ${it.sourceText}" })
        transcriber.stopRealtimeTranscriber(handler("stop transcriber"))
        idle()
        println("results: $results")

        assertEquals(listOf("ex_carol: Good morning"),
            transcriber.transcriberState.realtimeMessageList.value.map { "${it.speakerUserId}: ${it.sourceText}" })
        // Outcomes appear in the order the calls were made, including the join failure with code
        // -2100 and its description.
        assertEquals(listOf("camera: ok", "microphone: ok", "music: ok", "login: ok", "join: failed -2100 room not exist",
            "room: ok", "transcriber: ok", "stop transcriber: ok"), results)
    }

    companion object {
        /** A silent 8 kHz 16-bit mono WAV file of the given length. */
        fun wav(ms: Int): File {
            // Bytes of sample data: 8000 samples per second at 2 bytes each is 16 bytes per
            // millisecond, so wav(2000) holds 32000 bytes.
            val data = ms * 16
            val file = File.createTempFile("music", ".wav")
            // The standard 44-byte little-endian WAV header: the RIFF size is 36 plus the data
            // size, which is the file length minus 8; the fmt chunk is 16 bytes and gives PCM
            // format 1, one channel, 8000 Hz, a byte rate of 16000, a block size of 2 and 16 bits
            // per sample; the data chunk size follows.
            val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
                .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
                .put("data".toByteArray()).putInt(data)
            // Zero-filled samples after the header make the file silent.
            file.writeBytes(header.array() + ByteArray(data))
            return file
        }
    }
}
