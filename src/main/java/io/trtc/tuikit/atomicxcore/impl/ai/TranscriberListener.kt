/*
 * Turns transcriber engine callbacks into store updates. The error, started and stopped callbacks
 * settle the pending start, update and stop handlers held on the store, clear them, and then
 * broadcast an event to listeners. Message callbacks merge transcription segments into the store's
 * message list, keyed by segment id. A segment is inserted when new, updated in place when already
 * held, and removed when its source text arrives empty. Speaker names come from a cache on the
 * store, and an unknown speaker starts a lookup through UserNameCallback.
 */
package io.trtc.tuikit.atomicxcore.impl.ai

import com.tencent.liteav.transcriber.AITranscriberManager
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberMessage
import io.trtc.tuikit.atomicxcore.api.ai.TranslationLanguage
import kotlinx.coroutines.flow.update

class TranscriberListener(private val manager: AITranscriberStoreImpl) :
    AITranscriberManager.AITranscriberListener {

    /**
     * Fails all three pending handlers with the same code, then clears them so no later callback
     * can settle them again; a null errorInfo becomes an empty string for the handlers but stays
     * null in the event.
     */
    override fun onRealtimeTranscriberError(
        roomId: String?, transcriberRobotId: String?, error: Int, errorInfo: String?
    ) {
        manager.logger.log(0, "onRealtimeTranscriberError roomId:$roomId transcriberRobotId:$transcriberRobotId error:$error errorInfo:$errorInfo")
        manager.startHandler?.onFailure(error, errorInfo.orEmpty())
        manager.updateHandler?.onFailure(error, errorInfo.orEmpty())
        manager.stopHandler?.onFailure(error, errorInfo.orEmpty())
        manager.updateHandler = null
        manager.startHandler = null
        manager.stopHandler = null
        manager.listenerManager.notifyListeners(
            TranscriberErrorEvent(
                roomId,
                transcriberRobotId,
                error,
                errorInfo
            )
        )
    }

    /**
     * Settles both the start and update handlers, so a pending update request also resolves when a
     * started callback arrives.
     */
    override fun onRealtimeTranscriberStarted(
        roomId: String?,
        transcriberRobotId: String?
    ) {
        manager.logger.log(0, "onRealtimeTranscriberStarted roomId:$roomId transcriberRobotId:$transcriberRobotId")
        manager.startHandler?.onSuccess()
        manager.startHandler = null

        manager.updateHandler?.onSuccess()
        manager.updateHandler = null

        manager.listenerManager.notifyListeners(
            TranscriberStartedEvent(
                roomId,
                transcriberRobotId
            )
        )
    }

    /**
     * Only the stop handler settles here; any pending start or update handler is left in place.
     */
    override fun onRealtimeTranscriberStopped(
        roomId: String?,
        transcriberRobotId: String?,
        reason: Int
    ) {
        manager.logger.log(0, "onRealtimeTranscriberStopped roomId:$roomId transcriberRobotId:$transcriberRobotId reason:$reason")
        manager.stopHandler?.onSuccess()
        manager.stopHandler = null

        manager.listenerManager.notifyListeners(
            TranscriberStoppedEvent(
                roomId,
                transcriberRobotId,
                reason
            )
        )
    }

    override fun onReceiveTranscriberMessage(
        roomId: String?,
        message: AITranscriberManager.TranscriberMessage?
    ) {
        val segmentId = message?.segmentId
        // The segment id is the merge key, so a message without one cannot be placed and is
        // dropped.
        if (message == null || segmentId.isNullOrEmpty()) {
            manager.logger.log(2, "onReceiveTranscriberMessage message or segmentId is null")
            return
        }
        val sourceText: String? = message.sourceText
        var emitMsg: TranscriberMessage? = null
        // Text present means insert or update the segment; empty or null text retracts it.
        if (!sourceText.isNullOrEmpty()) {
            manager.finishedSegmentIds.add(segmentId)
            manager.transcriberMessagesState.update { old ->
                val idx = old.indexOfFirst { it.segmentId == message.segmentId }
                if (idx < 0) {
                    val translations = mutableMapOf<TranslationLanguage, String>()
                    appendTranslations(translations, message)
                    val tempUserId = message.speakerUserId
                    // The cache maps a speaker user id to a nickname; an empty string marks a
                    // lookup already requested, so later segments from the same speaker do not
                    // request it again.
                    var userName = manager.segmentMessageMap[tempUserId]
                    if (userName == null) {
                        // Unknown speaker: fetch the nickname once and cache a placeholder meanwhile
                        manager.imManager.getUsersInfo(
                            listOf(tempUserId),
                            UserNameCallback(manager, tempUserId)
                        )
                        manager.segmentMessageMap[tempUserId] = ""
                        userName = ""
                    }
                    // The new message is captured inside update so the event below carries exactly
                    // what was stored.
                    old + TranscriberMessage(
                        segmentId = message.segmentId,
                        speakerUserId = message.speakerUserId,
                        speakerUserName = userName,
                        sourceText = message.sourceText,
                        translationTexts = translations,
                        timestamp = message.timestamp,
                        isCompleted = message.isCompleted,
                    ).also { emitMsg = it }
                } else {
                    val existing = old[idx]
                    // Translations already held are kept and each new language overwrites its own
                    // entry, so a message carrying only one language does not erase the others;
                    // the cached speaker name is also kept.
                    val translations = existing.translationTexts.toMutableMap()
                    appendTranslations(translations, message)
                    val updated = existing.copy(
                        speakerUserId = message.speakerUserId,
                        sourceText = message.sourceText,
                        translationTexts = translations,
                        timestamp = message.timestamp,
                        isCompleted = message.isCompleted,
                    )
                    old.toMutableList().also { it[idx] = updated }.also { emitMsg = updated }
                }
            }
        } else {
            // A retraction emits no event, because emitMsg stays null on this path.
            manager.transcriberMessagesState.update { old ->
                old.filter { it.segmentId != message.segmentId }
            }
            manager.finishedSegmentIds.remove(message.segmentId)
        }
        emitMsg?.let { manager.listenerManager.notifyListeners(TranscriberMessageEvent(roomId, it)) }
    }

    companion object {
        /**
         * Each incoming key is matched to the TranslationLanguage entry whose value equals it;
         * unmatched keys and empty texts are skipped, so such pairs leave the target unchanged.
         */
        private fun appendTranslations(
            target: MutableMap<TranslationLanguage, String>,
            message: AITranscriberManager.TranscriberMessage
        ) {
            val translationTexts = message.translationTexts ?: return
            for ((value, text) in translationTexts) {
                if (text.isNullOrEmpty()) continue
                TranslationLanguage.entries.find { it.value == value }?.let { language ->
                    target[language] = text
                }
            }
        }
    }
}
