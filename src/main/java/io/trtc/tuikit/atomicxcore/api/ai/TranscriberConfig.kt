package io.trtc.tuikit.atomicxcore.api.ai

/**
 * Real-time transcriber configuration
 * 实时转写配置
 */
data class TranscriberConfig(
    var sourceLanguage: SourceLanguage = SourceLanguage.ENGLISH,                   // Language spoken 识别语言
    var translationLanguages: List<TranslationLanguage> = emptyList()              // Languages to translate into 翻译语言
)
