@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageQuoteInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension frame of MessageListStoreImpl.fetchQuoteInfo; keeps its locals between resumptions.
internal class QuoteInfoContinuation(
    private val owner: MessageListStoreImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var quoteInfo: MessageQuoteInfo? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the next fetchQuoteInfo call as a resumption, so it continues
        // from the saved label using this frame.
        label = label or Int.MIN_VALUE
        return owner.fetchQuoteInfo(null, null, 0, this)
    }
}
