/*
 * Loads the blacklist from the friendship manager, replaces the store's blacklist with its
 * contacts, and reports the outcome to the optional handler.
 */
package io.trtc.tuikit.atomicxcore.impl.contact

import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 加载黑名单的协程实现。
 */
suspend fun loadBlacklist(store: ContactStore2, handler: CompletionHandler?) {
    try {
        val blacklist = suspendCancellableCoroutine<Map<String, ContactInfo>> { cont ->
            V2TIMManager.getFriendshipManager().getBlackList(FriendInfoRetryCallback(cont, store, kotlin.jvm.internal.Ref.LongRef()))
        }
        // Keys are dropped, and the list order follows the map's iteration.
        store.blackList.value = blacklist.values.toList()
        handler?.onSuccess()
    } catch (e: ErrorCodeException) {
        // Other exceptions, cancellation included, escape without calling the handler.
        handler?.onFailure(e.code, e.message)
    }
}
