package io.trtc.tuikit.atomicxcore.api.ai

/**
 * Message Transcription Object
 * 消息转写对象
 * Represents a single message transcription record
 */
data class TranscriberMessage(
    val segmentId: String,                                // Segment ID 消息ID
    var speakerUserId: String = "",                       // Speaker ID 消息用户id
    var speakerUserName: String = "",                    // Speaker user name 消息用户名称
    var sourceText: String = "",                          // Original text 原始识别内容
    val translationTexts: MutableMap<TranslationLanguage, String> = mutableMapOf(),                       // Translation texts by language 支持多语言翻译的译文内容
    var timestamp: Long = 0,                              // Timestamp 消息时间
    var isCompleted: Boolean = false                                  // 是否识别完成
)
