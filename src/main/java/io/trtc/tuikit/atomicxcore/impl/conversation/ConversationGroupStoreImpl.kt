/*
 * Mirrors the signed-in user's conversation group names in groupList, and forwards create, rename,
 * delete and membership changes to the IM conversation manager. Each call hands the SDK a callback
 * from one of two builders: done for calls with a single result, results for calls that report one
 * result per conversation. Both builders apply a local edit to groupList before telling the
 * handler, so the list is patched rather than reloaded. A login collector started in init empties
 * the list whenever the status is not LOGINED.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversationOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationGroupState
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationGroupStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStatus
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** ConversationGroupStore over the IM conversation folders; groupList follows each successful change and the login. */
class ConversationGroupStoreImpl : ConversationGroupStore() {
    private val groupList = MutableStateFlow<List<String>>(emptyList())

    override val state = ConversationGroupState(groupList.asStateFlow())

    init {
        // The folders are the logged-in user's: leaving the login empties them, as in the contact and group stores.
        CoroutineScope(Dispatchers.Main).launch {
            // loginStatus is a StateFlow, so its current value arrives first and every later
            // change follows.
            LoginStore.shared.loginState.loginStatus.collect { if (it != LoginStatus.LOGINED) groupList.value = emptyList() }
        }
    }

    /**
     * The local edit runs before the handler, so a handler that reads state already sees it. A
     * null desc becomes, for example, "Rename conversation group failed".
     */
    private fun done(handler: CompletionHandler?, what: String, onSuccess: () -> Unit = {}) = object : V2TIMCallback {
        override fun onSuccess() {
            onSuccess()
            handler?.onSuccess()
        }

        override fun onError(code: Int, desc: String?) {
            handler?.onFailure(code, desc ?: "$what failed")
        }
    }

    /** The first conversation the service could not change fails the call. */
    private fun results(handler: CompletionHandler?, what: String, onSuccess: () -> Unit = {}) =
        object : V2TIMValueCallback<List<V2TIMConversationOperationResult>> {
            // The local edit runs once the call itself succeeds, even if some conversations fail.
            // For example, results with codes 0 and 20 still apply the edit, then report
            // onFailure(20, that result's info).
            override fun onSuccess(results: List<V2TIMConversationOperationResult>) {
                onSuccess()
                val failed = results.firstOrNull { it.resultCode != 0 }
                if (failed != null) handler?.onFailure(failed.resultCode, failed.resultInfo ?: "$what failed")
                else handler?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                handler?.onFailure(code, desc ?: "$what failed")
            }
        }

    override fun loadGroups(handler: CompletionHandler?) {
        V2TIMManager.getConversationManager().getConversationGroupList(object : V2TIMValueCallback<List<String>> {
            override fun onSuccess(list: List<String>) {
                // Replaces the whole list, in the order the service returns.
                groupList.value = list
                handler?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                handler?.onFailure(code, desc ?: "Load conversation groups failed")
            }
        })
    }

    override fun createGroup(groupName: String, conversationIDs: List<String>, handler: CompletionHandler?) {
        // The new name is appended at the end; nothing is reloaded.
        V2TIMManager.getConversationManager().createConversationGroup(groupName, conversationIDs,
            results(handler, "Create conversation group") { groupList.value = groupList.value + groupName })
    }

    override fun renameGroup(groupName: String, newName: String, handler: CompletionHandler?) {
        // Every entry equal to groupName is renamed in place, so order is kept.
        V2TIMManager.getConversationManager().renameConversationGroup(groupName, newName,
            done(handler, "Rename conversation group") { groupList.value = groupList.value.map { if (it == groupName) newName else it } })
    }

    override fun deleteGroup(groupName: String, handler: CompletionHandler?) {
        // Subtracting an element from a list removes only its first occurrence.
        V2TIMManager.getConversationManager().deleteConversationGroup(groupName,
            done(handler, "Delete conversation group") { groupList.value = groupList.value - groupName })
    }

    override fun addConversationsToGroup(groupName: String, conversationIDs: List<String>, handler: CompletionHandler?) {
        // groupList holds names only, so membership changes leave it untouched.
        V2TIMManager.getConversationManager().addConversationsToGroup(groupName, conversationIDs, results(handler, "Add conversations to group"))
    }

    override fun deleteConversationsFromGroup(groupName: String, conversationIDs: List<String>, handler: CompletionHandler?) {
        V2TIMManager.getConversationManager().deleteConversationsFromGroup(groupName, conversationIDs, results(handler, "Remove conversations from group"))
    }
}
