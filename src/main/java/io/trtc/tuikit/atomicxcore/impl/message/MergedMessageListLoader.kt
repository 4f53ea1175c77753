/*
 * Runs two processing tasks over the same message list concurrently and hands the list to the
 * handler once both finish.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MergedMessageListCompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class MergedMessageListLoader(
    private val handler: MergedMessageListCompletionHandler,
    private val messageList: List<MessageInfo>,
    private val repository: MessageActionImpl
) {
    suspend operator fun invoke() {
        // If either task throws, coroutineScope cancels the other and rethrows here, so onSuccess
        // is not called.
        coroutineScope {
            val task1 = async { ProcessListTaskA(repository, messageList)() }
            val task2 = async { ProcessListTaskB(repository, messageList)() }
            task1.await()
            task2.await()
            handler.onSuccess(messageList)
        }
    }
}
