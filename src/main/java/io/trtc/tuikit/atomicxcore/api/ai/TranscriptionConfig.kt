package io.trtc.tuikit.atomicxcore.api.ai

/**
 * Transcription configuration
 * 语音转写配置
 */
data class TranscriptionConfig(
    var enableTranslation: Boolean = false                                  // Whether the translation feature is enabled 是否开启翻译功能
)
