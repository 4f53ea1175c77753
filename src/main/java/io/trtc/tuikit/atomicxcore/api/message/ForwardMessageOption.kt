/*
 * Groups the forward mode, merged-forward details and send options, with the mode defaulting to
 * SEPARATE.
 */
package io.trtc.tuikit.atomicxcore.api.message

data class ForwardMessageOption(
    var forwardType: MessageForwardType = MessageForwardType.SEPARATE,
    // Info for a merged forward.
    var mergedForwardInfo: MergedForwardInfo? = null,
    var sendMessageOption: SendMessageOption? = null
)
