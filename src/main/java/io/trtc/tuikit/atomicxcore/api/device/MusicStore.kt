package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import io.trtc.tuikit.atomicxcore.impl.device.MusicStoreImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * MusicStore.kt
 *
 * Public interface for MusicStore
 *
 */
abstract class MusicStore {

    /**
     * Get the observable music state holder.
     */
    abstract val musicState: MusicState

    /**
     * Add a music listener.
     */
    abstract fun addMusicListener(listener: MusicListener)

    /**
     * Remove a music listener.
     */
    abstract fun removeMusicListener(listener: MusicListener)

    /**
     * Start playing music.
     */
    abstract fun startPlay(url: String, completion: CompletionHandler)

    /**
     * Stop playing music.
     */
    abstract fun stopPlay()

    /**
     * Pause the music.
     */
    abstract fun pausePlay()

    /**
     * Resume the music.
     */
    abstract fun resumePlay()

    /**
     * Seek to the given position.
     */
    abstract fun seek(positionMs: kotlin.Int)

    /**
     * Set the music volume.
     */
    abstract fun setMusicVolume(volume: kotlin.Int)

    /**
     * Set the music pitch.
     */
    abstract fun setPitch(pitch: kotlin.Double)

    /**
     * Despite its name, create returns a cached store. The first call for a liveID builds a
     * MusicStoreImpl, and later calls with the same liveID return that same object while the
     * registry entry remains.
     */
    companion object {
        // JvmStatic and Throws let Java callers write MusicStore.create(id) and catch the declared
        // checked Exception.
        @JvmStatic
        @Throws(Exception::class)
        fun create(liveID: String): MusicStore {
            val registry = StoreRegistry.getInstance()
            // Logged on every call, cache hits included.
            registry.logger.log(1, "getStore ${MusicStore::class.java.name} roomID is empty")
            // Stores are cached per room ID, then per store class name
            val roomStores = registry.stores.getOrPut(liveID) { ConcurrentHashMap() }
            // Two-level lookup: liveID selects the room's map, then the class name selects the store
            // within it. Different liveIDs get separate MusicStore instances with independent state.
            // The store is constructed with the same liveID it is cached under.
            return roomStores.getOrPut(MusicStore::class.java.name) { MusicStoreImpl(liveID) } as MusicStore
        }
    }
}
