package io.trtc.tuikit.atomicxcore.api.message

/**
 * Merged (combined) forward message parameters.
 */
data class MergedForwardInfo(
    /** Title of the merged forward card. */
    var title: String = "",

    /**
     * Multi-line preview list shown under the title in the merged forward card.
     */
    var abstractList: List<String>? = null,

    /**
     * Fallback plain text for the merged forward message.
     */
    var compatibleText: String = ""
)
