/*
 * Reports a failed message load to the optional handler with code 6005 and text naming both
 * direction errors.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class LoadMessagesFailureReporter(
    private val handler: CompletionHandler?,
    private val olderError: String?,
    private val newerError: String?
) {
    suspend operator fun invoke() {
        // A null error is rendered as the text null by the string template.
        val errorMsg = "Failed to load messages. Older error: $olderError, Newer error: $newerError"
        handler?.onFailure(6005, errorMsg)
    }
}
