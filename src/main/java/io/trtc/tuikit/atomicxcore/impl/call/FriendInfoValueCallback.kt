/*
 * Sits between an IM friend-info query and an engine value callback. A successful query is checked
 * first, then either failed as a whole or mapped to one participant per result, in result order.
 * SDK errors pass straight through unchanged.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.imsdk.v2.V2TIMFriendInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo

/** Hands the IM friend lookup on as participants (id, nickname as name, avatar, remark); an unknown user is an error. */
internal class FriendInfoValueCallback(
    private val callback: TUICommonDefine.ValueCallback<List<CallParticipantInfo>>
) : V2TIMValueCallback<List<V2TIMFriendInfoResult>> {
    override fun onSuccess(results: List<V2TIMFriendInfoResult>) {
        // The first result with a nonzero code or no friendInfo decides the error, so one bad
        // entry fails the whole list.
        val failed = results.firstOrNull { it.resultCode != 0 || it.friendInfo == null }
        if (results.isEmpty() || failed != null) {
            // An empty list has no failed entry, so it reports -1 with the fixed text.
            callback.onError(failed?.resultCode ?: -1, failed?.resultInfo ?: "no friend info")
            return
        }
        callback.onSuccess(results.map {
            // Non-null here, since the check above rejected any result without friendInfo.
            val info = it.friendInfo
            CallParticipantInfo(
                id = info.userID ?: "",
                name = info.userProfile?.nickName ?: "",
                avatarURL = info.userProfile?.faceUrl ?: "",
                remark = info.friendRemark ?: ""
            )
        })
    }

    override fun onError(code: Int, desc: String?) {
        callback.onError(code, desc)
    }
}
