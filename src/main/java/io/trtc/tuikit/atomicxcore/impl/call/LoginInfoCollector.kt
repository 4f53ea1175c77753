package io.trtc.tuikit.atomicxcore.impl.call

import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Copies the logged-in user's id, nickname and avatar into selfInfo; a logout leaves them. */
internal class LoginInfoCollector(private val store: CallStoreImpl) : FlowCollector<UserProfile?> {
    override suspend fun emit(value: UserProfile?) {
        val user = value ?: return
        store.selfInfoState.update {
            it.copy(id = user.userID, name = user.nickname ?: "", avatarURL = user.avatarURL ?: "")
        }
    }
}
