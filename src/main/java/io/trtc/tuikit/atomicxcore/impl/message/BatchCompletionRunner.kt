/*
 * Waits for each already-started task in list order and turns their combined outcome into a single
 * callback on the optional handler. If the handler is null, nothing is reported.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.Deferred

/// 接收一组已经启动的 Deferred<Result<Unit>>，依次 await 完所有任务后，
/// 若有 ErrorCodeException 失败，按列表顺序上报最后一个失败的 onFailure，
/// 否则上报 onSuccess。
internal class BatchCompletionRunner(
    private val tasks: ArrayList<Deferred<Result<Unit>>>,
    private val handler: CompletionHandler?,
) {
    suspend fun run() {
        var lastFailure: Pair<Int, String>? = null
        for (task in tasks) {
            val result = task.await()
            if (result.isFailure) {
                val ex = result.exceptionOrNull()
                if (ex is ErrorCodeException) {
                    // Only ErrorCodeException failures are kept, so a batch whose only failures
                    // are other exception types still ends in onSuccess. For codes [1, ok, 2], the
                    // handler receives onFailure(2, ...), and a null message becomes "".
                    lastFailure = ex.code to (ex.message ?: "")
                }
            }
        }
        if (lastFailure != null) {
            handler?.onFailure(lastFailure.first, lastFailure.second)
        } else {
            handler?.onSuccess()
        }
    }
}
