/*
 * Plays one URL at a time as background music through the shared TRTCCloud audio-effect manager
 * and mirrors the player in five state flows. startPlay sets LOADING, registers an observer for
 * that play, starts the music and applies the stored volume. The observer then moves status to
 * PLAYING or IDLE, keeps progress and duration current, and reports the result to the caller and
 * to the music listeners. Pause, resume and stop change the status at once, while seek and pitch
 * go only to the player.
 */
package io.trtc.tuikit.atomicxcore.impl.device

import com.tencent.cloud.tuikit.engine.common.ContextProvider
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.trtc.TRTCCloud
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.device.MusicListener
import io.trtc.tuikit.atomicxcore.api.device.MusicPlayStatus
import io.trtc.tuikit.atomicxcore.api.device.MusicState
import io.trtc.tuikit.atomicxcore.api.device.MusicStore
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.common.RoomListenerRegistry
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A live's background music, played (and sent to the live) through TRTCCloud's audio-effect manager under
 * one music ID per live; the player's callbacks move the state and reach the music listeners.
 */
class MusicStoreImpl(private val liveID: String) : MusicStore() {
    private val logger = LoggerFactory.getLogger("MusicStoreImpl", "file", "AtomicXCore-Live", "MusicStoreImpl")
    private val audioEffectManager =
        TRTCCloud.sharedInstance(ContextProvider.getApplicationContext()).audioEffectManager
    /**
     * liveID.hashCode() gives the same value every time for the same liveID, so every control call
     * and the observer address the music that startPlay started.
     */
    private val musicID = liveID.hashCode()
    private val listeners = RoomListenerRegistry<MusicListener>()

    /**
     * Starting state: status IDLE, progress and duration 0, volume 100. stopPlay keeps the URL and
     * the duration.
     */
    private val playURL = MutableStateFlow("")
    private val playStatus = MutableStateFlow(MusicPlayStatus.IDLE)
    private val playProgress = MutableStateFlow(0)
    private val totalDuration = MutableStateFlow(0)
    private val musicVolume = MutableStateFlow(100)

    override val musicState = MusicState(playURL, playStatus, playProgress, totalDuration, musicVolume)

    override fun addMusicListener(listener: MusicListener) = listeners.addListener(listener)

    override fun removeMusicListener(listener: MusicListener) = listeners.removeListener(listener)

    override fun startPlay(url: String, completion: CompletionHandler) {
        logger.log(0, "API: startPlay liveID=$liveID url=$url")
        // State moves to LOADING before the player is asked, and progress restarts at 0 for the
        // new URL.
        playURL.value = url
        playStatus.value = MusicPlayStatus.LOADING
        playProgress.value = 0
        // Set before startPlayMusic so the callbacks of this play reach it. The completion handler
        // is answered only from onStart.
        audioEffectManager.setMusicObserver(musicID, object : TXAudioEffectManager.TXMusicPlayObserver {
            override fun onStart(id: Int, errCode: Int) {
                if (errCode != 0) {
                    logger.log(2, "music start failed: $errCode")
                    playStatus.value = MusicPlayStatus.IDLE
                    completion.onFailure(errCode, "play music failed")
                    listeners.notifyListeners { it.onPlayError(url, errCode) }
                    return
                }
                // Once the start succeeds, the duration is read for the URL in milliseconds;
                // onPlayProgress overwrites it later.
                totalDuration.value = audioEffectManager.getMusicDurationInMS(url).toInt()
                playStatus.value = MusicPlayStatus.PLAYING
                completion.onSuccess()
            }

            override fun onPlayProgress(id: Int, curPtsMS: Long, durationMS: Long) {
                playProgress.value = curPtsMS.toInt()
                totalDuration.value = durationMS.toInt()
            }

            // The end of play, normal or failed, returns the status to IDLE before listeners hear
            // of it; progress keeps its last value.
            override fun onComplete(id: Int, errCode: Int) {
                playStatus.value = MusicPlayStatus.IDLE
                if (errCode == 0) {
                    listeners.notifyListeners { it.onPlayCompleted(url) }
                } else {
                    listeners.notifyListeners { it.onPlayError(url, errCode) }
                }
            }
        })
        audioEffectManager.startPlayMusic(TXAudioEffectManager.AudioMusicParam(musicID, url).apply { publish = true })
        // The stored volume applies to both local playout and the published stream of each new
        // play. It is 100 until setMusicVolume changes it.
        audioEffectManager.setMusicPlayoutVolume(musicID, musicVolume.value)
        audioEffectManager.setMusicPublishVolume(musicID, musicVolume.value)
    }

    override fun stopPlay() {
        logger.log(0, "API: stopPlay")
        audioEffectManager.stopPlayMusic(musicID)
        // Status and progress reset at once, without waiting for a player callback.
        playStatus.value = MusicPlayStatus.IDLE
        playProgress.value = 0
    }

    override fun pausePlay() {
        logger.log(0, "API: pausePlay")
        audioEffectManager.pausePlayMusic(musicID)
        playStatus.value = MusicPlayStatus.PAUSED
    }

    override fun resumePlay() {
        logger.log(0, "API: resumePlay")
        audioEffectManager.resumePlayMusic(musicID)
        playStatus.value = MusicPlayStatus.PLAYING
    }

    override fun seek(positionMs: Int) {
        logger.log(0, "API: seek positionMs=$positionMs")
        // The state is not changed here; playProgress follows at the next onPlayProgress.
        audioEffectManager.seekMusicToPosInMS(musicID, positionMs)
    }

    override fun setMusicVolume(volume: Int) {
        logger.log(0, "API: setMusicVolume volume=$volume")
        audioEffectManager.setMusicPlayoutVolume(musicID, volume)
        audioEffectManager.setMusicPublishVolume(musicID, volume)
        // Applied to the player first, then stored so the next startPlay reuses it.
        musicVolume.value = volume
    }

    override fun setPitch(pitch: Double) {
        logger.log(0, "API: setPitch pitch=$pitch")
        // The pitch is passed to the player as a float and is not kept in musicState.
        audioEffectManager.setMusicPitch(musicID, pitch.toFloat())
    }
}
