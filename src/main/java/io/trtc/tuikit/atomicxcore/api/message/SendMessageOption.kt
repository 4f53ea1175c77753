package io.trtc.tuikit.atomicxcore.api.message

/** Options of one send: receipts, extensions, offline push and the message replied to. */
data class SendMessageOption(
    var needReadReceipt: Boolean = false,
    var isExtensionEnabled: Boolean = false,
    var offlinePushInfo: OfflinePushInfo? = null,
    var quoteMessage: MessageInfo? = null,
)

/** What an offline device shows for the message. */
data class OfflinePushInfo(
    var title: String? = null,
    var description: String? = null,
)
