package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Asks for the blacklist again after delayMillis, when the SDK answered 6015 (busy); the same continuation and
 * retry counter go to the next callback.
 */
class FriendInfoRetryBlock(
    private val delayMillis: Long,
    private val continuation: CancellableContinuation<Map<String, ContactInfo>>,
    private val store: ContactStore2,
    private val counter: kotlin.jvm.internal.Ref.LongRef,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        V2TIMManager.getFriendshipManager().getBlackList(FriendInfoRetryCallback(continuation, store, counter))
    }
}
