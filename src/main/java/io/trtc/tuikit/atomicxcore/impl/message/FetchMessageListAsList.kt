/*
 * Runs the store's history query for one fixed option and wraps the result, passed through
 * toList(), in a Result.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption

internal class FetchMessageListAsList(
    private val store: MessageListStoreImpl,
    private val option: V2TIMMessageListGetOption
) {
    /**
     * runCatching turns any exception thrown by the query into Result.failure instead of letting
     * it propagate.
     */
    suspend operator fun invoke(): Result<List<V2TIMMessage>> =
        runCatching { store.queryHistory(option).toList() }
}
