/*
 * Finishes the friend-info lookup started by upsertParticipant by adding the participant to the
 * store's participant set. On failure the participant is added with only its id and status. On
 * success it picks a display name, with remark first, then name, then id. If an entry with the
 * same id was added in the meantime, for example by a second lookup for that id, that entry's name
 * and avatar are updated instead of adding another one.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import kotlinx.coroutines.flow.update

internal class FriendInfoCallback(
    private val store: CallStoreImpl,
    private val participant: CallParticipantInfo
) : TUICommonDefine.ValueCallback<List<CallParticipantInfo>> {
    override fun onError(errCode: Int, errMsg: String?) {
        CallLogger.log(2, "getFriendsInfo fail, errCode: $errCode errMsg: $errMsg")
        // Still add participant if friend info retrieval fails
        store.participantsState.update { current ->
            (current + participant).toCollection(LinkedHashSet())
        }
    }

    override fun onSuccess(data: List<CallParticipantInfo>) {
        // Example: remark "", name "Bob", id "u1" gives "Bob"; with an empty name as well it gives
        // "u1".
        val infoList = data
        val friendInfoResult = infoList[0]
        var displayName = friendInfoResult.id
        if (friendInfoResult.remark.isNotEmpty()) {
            displayName = friendInfoResult.remark
        } else if (friendInfoResult.name.isNotEmpty()) {
            displayName = friendInfoResult.name
        }

        val hasMatchingId = store.participantsState.value.any { it.id == friendInfoResult.id }
        if (hasMatchingId) {
            store.participantsState.update { current ->
                current.map { participant ->
                    if (participant.id == friendInfoResult.id) {
                        participant.copy(
                            name = displayName,
                            avatarURL = friendInfoResult.avatarURL
                        )
                    } else {
                        participant
                    }
                }.toCollection(LinkedHashSet())
            }
            return
        }

        // The participant object is the fresh one built by upsertParticipant with only id and
        // status, so it is filled in before being added.
        participant.name = displayName
        participant.avatarURL = friendInfoResult.avatarURL
        store.participantsState.update { current ->
            (current + participant).toCollection(LinkedHashSet())
        }
    }
}
