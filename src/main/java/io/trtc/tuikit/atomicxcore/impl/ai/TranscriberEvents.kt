/*
 * Each class captures one transcriber event's arguments. As a function of a listener, it replays
 * those arguments on whatever listener it is invoked with, so one event object can be handed to
 * many listeners. Null room and robot IDs are turned into empty strings at delivery.
 */
package io.trtc.tuikit.atomicxcore.impl.ai

import io.trtc.tuikit.atomicxcore.api.ai.AITranscriberStoreListener
import io.trtc.tuikit.atomicxcore.api.ai.TranscriberMessage

/** The transcriber's events, each handed to every AITranscriberStoreListener by the store's listener registry. */
class TranscriberStartedEvent(private val roomId: String?, private val robotId: String?) : (AITranscriberStoreListener) -> Unit {
    override fun invoke(listener: AITranscriberStoreListener) =
        listener.onRealtimeTranscriberStarted(roomId.orEmpty(), robotId.orEmpty())
}

/**
 * The reason code passes through unchanged.
 */
class TranscriberStoppedEvent(private val roomId: String?, private val robotId: String?, private val reason: Int) :
    (AITranscriberStoreListener) -> Unit {
    override fun invoke(listener: AITranscriberStoreListener) =
        listener.onRealtimeTranscriberStopped(roomId.orEmpty(), robotId.orEmpty(), reason)
}

/**
 * A null errorInfo is delivered as an empty string; the error code is not changed.
 */
class TranscriberErrorEvent(
    private val roomId: String?, private val robotId: String?, private val error: Int, private val errorInfo: String?,
) : (AITranscriberStoreListener) -> Unit {
    override fun invoke(listener: AITranscriberStoreListener) =
        listener.onRealtimeTranscriberError(roomId.orEmpty(), robotId.orEmpty(), error, errorInfo.orEmpty())
}

/**
 * The message object is passed as is. This event carries no robot ID, and only the room ID is
 * normalized.
 */
class TranscriberMessageEvent(private val roomId: String?, private val message: TranscriberMessage) :
    (AITranscriberStoreListener) -> Unit {
    override fun invoke(listener: AITranscriberStoreListener) =
        listener.onReceiveTranscriberMessage(roomId.orEmpty(), message)
}
