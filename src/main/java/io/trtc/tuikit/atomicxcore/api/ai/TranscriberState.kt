package io.trtc.tuikit.atomicxcore.api.ai

import av.a0_2

/**
 * Transcriber State
 * 转写状态
 *
 * Observable states of the transcriber
 */
data class TranscriberState(
    val selfLanguage: a0_2<SourceLanguage>,
    val realtimeMessageList: a0_2<List<TranscriberMessage>>,
    val isTranscriptionRunning: a0_2<Boolean>,
    val transcriptionConfig: a0_2<TranscriptionConfig>,
    val isInterpretationRunning: a0_2<Boolean>,
    val interpretationConfig: a0_2<InterpretationConfig>,
    val interpretationVolume: a0_2<Int>,
)
