/*
 * Loads one page of messages around the cursor by running an older-direction fetch and a
 * newer-direction fetch at the same time in the given scope, then merges them into one
 * oldest-to-newest list. If both fetches fail, only the failure reporter runs, on the main thread,
 * with both error messages. If one side fails, that side is treated as empty. The merged list is
 * converted and its quotes are resolved, the success handler runs on main, and then
 * refreshMessages runs with the quote-resolved infos.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class LoadMessagesTask2(
    private val manager: MessageListStoreImpl,
    private val loadOption: MessageLoadOption,
    private val handler: CompletionHandler?,
) {

    suspend fun run(scope: CoroutineScope) {
        val baseList = manager.toMessageTypeCodes(loadOption)

        val olderOption = manager.buildListOption(
            loadOption, baseList, MessageLoadDirection.OLDER
        )
        val newerOption = manager.buildListOption(
            loadOption, baseList, MessageLoadDirection.NEWER
        )

        // Both fetches are started before either is awaited, so they overlap. Their outcomes are
        // read through isFailure and getOrNull rather than caught as exceptions.
        val olderDeferred = scope.async { FetchMessageListAwait(manager, olderOption)() }
        val newerDeferred = scope.async { FetchMessageListAsList(manager, newerOption)() }

        val olderResult = olderDeferred.await()
        val newerResult = newerDeferred.await()

        val olderSuccess = !olderResult.isFailure
        val newerSuccess = !newerResult.isFailure
        // A page is dropped only when both directions fail. One failed side still yields a page
        // built from the other side.
        if (!olderSuccess && !newerSuccess) {
            val olderError = olderResult.exceptionOrNull()?.message ?: "Unknown"
            val newerError = newerResult.exceptionOrNull()?.message ?: "Unknown"
            withContext(Dispatchers.Main) {
                LoadMessagesFailureReporter(handler, olderError, newerError)()
            }
            return
        }

        @Suppress("UNCHECKED_CAST")
        val olderAfter = if (olderResult.isFailure) emptyList()
        else olderResult.getOrNull() as List<V2TIMMessage>
        @Suppress("UNCHECKED_CAST")
        val newerBefore = if (newerResult.isFailure) emptyList()
        else newerResult.getOrNull() as List<V2TIMMessage>

        // Build ordered message list with proper anchor placement
        val ordered = ArrayList<V2TIMMessage>()
        val anchorMessage = loadOption.cursor?.rawMessage
        val anchorId = anchorMessage?.msgID
        // The cursor's raw message becomes the anchor only when its msgID is non-empty. Otherwise
        // the page holds just the fetched messages.
        val anchorToAppend = anchorMessage?.takeIf { !anchorId.isNullOrEmpty() }

        // Older messages first; they come newest first, so they are turned to run oldest to newest
        ordered.addAll(olderAfter.reversed())

        // Then the anchor message, if it has an ID
        if (anchorToAppend != null) {
            ordered.add(anchorToAppend)
        }

        // Then newer messages, skipping IDs already present
        val seenIds = mutableSetOf<String>()
        // seenIds holds the IDs from the older messages and the anchor, so a newer message that
        // repeats one is skipped. Messages with a null or empty ID are always kept. Example: older
        // [C,B] reversed to [B,C], anchor D, newer [D,E] gives [B,C,D,E].
        ordered.forEach { message -> message.msgID?.takeIf { it.isNotEmpty() }?.let(seenIds::add) }
        newerBefore.forEach { message ->
            val messageId = message.msgID
            if (!messageId.isNullOrEmpty() && messageId in seenIds) {
                return@forEach
            }
            ordered.add(message)
        }

        val infos = ArrayList(manager.convertMessages(ordered))

        val infosWithQuotes = manager.resolveQuoteInfos(infos)
        // The success handler gets the unresolved infos and the raw older and newer lists.
        // refreshMessages gets the result of resolveQuoteInfos, and it runs only after the
        // main-thread block returns.
        withContext(Dispatchers.Main) {
            LoadMessagesSuccessHandler(
                manager, infos, olderAfter, loadOption, newerBefore, handler
            )()
        }
        manager.refreshMessages(infosWithQuotes)
    }
}
