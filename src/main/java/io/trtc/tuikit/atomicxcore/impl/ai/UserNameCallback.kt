/*
 * Completes the nickname lookup for one speaker. On success it caches the first result's nickname
 * and rewrites speakerUserName on every held message from that user. On error it only logs, which
 * leaves the empty placeholder in the cache.
 */
package io.trtc.tuikit.atomicxcore.impl.ai

import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.flow.update

class UserNameCallback(
    private val manager: AITranscriberStoreImpl,
    private val userId: String
) : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
    override fun onError(code: Int, desc: String?) {
        manager.logger.log(2, "fetchUserName error: code=$code, desc=$desc")
    }

    override fun onSuccess(list: List<V2TIMUserFullInfo>?) {
        val userName = list?.firstOrNull()?.nickName ?: return
        manager.segmentMessageMap[userId] = userName
        manager.transcriberMessagesState.update { old ->
            old.map { msg ->
                if (msg.speakerUserId == userId) msg.copy(speakerUserName = userName) else msg
            }
        }
    }
}
