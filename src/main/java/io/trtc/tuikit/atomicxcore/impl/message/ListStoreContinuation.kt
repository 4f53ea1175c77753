/*
 * On each resumption, invokeSuspend stores the result, flags label and calls resumeStore again
 * with a null first argument and this frame, so the fields carry what that call reads back.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension frame of MessageActionImpl.resumeStore; keeps its locals between resumptions.
internal class ListStoreContinuation(
    private val owner: MessageActionImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var store: MessageActionImpl? = null
    var messages: ArrayList<MessageInfo>? = null
    var result: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit and keeps the step index in the lower bits, so label 1 becomes
        // -2147483647.
        label = label or Int.MIN_VALUE
        return owner.resumeStore(null, this)
    }
}
