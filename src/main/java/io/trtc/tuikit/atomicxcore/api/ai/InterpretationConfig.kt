package io.trtc.tuikit.atomicxcore.api.ai

/**
 * Interpretation configuration
 * 同声传译配置
 */
data class InterpretationConfig(
    var voice: InterpretationVoice = InterpretationVoice.FEMALE                   // Voice of the interpreter 译音音色
)
