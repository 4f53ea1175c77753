package io.trtc.tuikit.atomicxcore.api.ai

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.ai.AITranscriberStoreImpl
import io.trtc.tuikit.atomicxcore.impl.common.StoreRegistry
import java.util.concurrent.ConcurrentHashMap

/**
 * A room's AI transcription (real-time transcriber, transcription and interpretation): its state and
 * listeners. Get it with create(roomID); it hears the room's events once the room is entered.
 */
abstract class AITranscriberStore {
    abstract val transcriberState: TranscriberState

    abstract fun addAITranscriberListener(listener: AITranscriberStoreListener)
    abstract fun removeAITranscriberListener(listener: AITranscriberStoreListener)

    abstract fun startRealtimeTranscriber(config: TranscriberConfig, handler: CompletionHandler?)
    abstract fun stopRealtimeTranscriber(handler: CompletionHandler?)
    abstract fun updateRealtimeTranscriber(config: TranscriberConfig, handler: CompletionHandler?)

    abstract fun startTranscription(myLanguage: SourceLanguage, config: TranscriptionConfig, handler: CompletionHandler?)
    abstract fun stopTranscription(handler: CompletionHandler?)
    abstract fun updateTranscription(myLanguage: SourceLanguage, config: TranscriptionConfig, handler: CompletionHandler?)

    abstract fun startInterpretation(myLanguage: SourceLanguage, config: InterpretationConfig, handler: CompletionHandler?)
    abstract fun stopInterpretation(handler: CompletionHandler?)
    abstract fun updateInterpretation(myLanguage: SourceLanguage, config: InterpretationConfig, handler: CompletionHandler?)
    abstract fun setInterpretationVolume(volume: Int, handler: CompletionHandler?)

    companion object {
        /** The room's store, built on the first call and cached in the registry under the room ID. */
        @JvmStatic
        fun create(roomID: String): AITranscriberStore {
            val roomStores = StoreRegistry.getInstance().stores.getOrPut(roomID) { ConcurrentHashMap() }
            return roomStores.getOrPut(AITranscriberStore::class.java.name) { AITranscriberStoreImpl(roomID) } as AITranscriberStore
        }
    }
}
