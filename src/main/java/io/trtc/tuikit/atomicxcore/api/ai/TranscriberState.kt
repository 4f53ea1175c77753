package io.trtc.tuikit.atomicxcore.api.ai

import kotlinx.coroutines.flow.StateFlow

/**
 * Transcriber State
 * 转写状态
 *
 * Observable states of the transcriber
 */
data class TranscriberState(
    val selfLanguage: StateFlow<SourceLanguage>,
    val realtimeMessageList: StateFlow<List<TranscriberMessage>>,
    val isTranscriptionRunning: StateFlow<Boolean>,
    val transcriptionConfig: StateFlow<TranscriptionConfig>,
    val isInterpretationRunning: StateFlow<Boolean>,
    val interpretationConfig: StateFlow<InterpretationConfig>,
    val interpretationVolume: StateFlow<Int>,
)
