package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Asks for the group application list again after delayMillis, when the SDK answered 6015 (busy); the same
 * handler and retry counter go to the next callback.
 */
class GroupApplicationFetchRoutine(
    private val delayMillis: Long,
    private val store: GroupStoreImpl,
    private val handler: CompletionHandler?,
    private val counter: kotlin.jvm.internal.Ref.LongRef,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        V2TIMManager.getGroupManager().getGroupApplicationList(GroupApplicationListCallback(store, handler, counter))
    }
}
