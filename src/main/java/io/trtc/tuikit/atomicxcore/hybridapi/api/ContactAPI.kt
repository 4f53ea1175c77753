/*
 * Dispatches contact requests (friends, blacklist and friend applications) from the bridge to a
 * caller-supplied `ContactStore`. `callAPI` matches `request.api` exactly against twelve names and
 * forwards to one private method. Unknown names are answered with failure code 6017. The class
 * keeps no state, so the same store and callback flow through each call. Most methods reply
 * through `chatCompletionHandler`, while `getContactInfo` builds its own handler to wrap the
 * returned list. The two application methods first decode the `info` parameter through
 * `parseFriendApplicationInfo` and reply with 6017 without touching the store if that fails.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import io.trtc.tuikit.atomicxcore.api.contact.ContactInfo
import io.trtc.tuikit.atomicxcore.api.contact.ContactStore
import io.trtc.tuikit.atomicxcore.api.contact.FriendApplicationInfo
import io.trtc.tuikit.atomicxcore.api.contact.GetContactInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatSuccess
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson

/**
 * 联系人（好友、黑名单、申请）管理的桥接调度中心。单一入口 [callAPI]，
 * 按 `request.api` 名字分发到本类各私有方法（每个方法对应一个 api case）。
 * 新增 api 时：在 [callAPI] 的分发块加一行 `"xxx" -> method`。
 */
class ContactAPI {

    private fun addFriend(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        // userID defaults to "", while addWording stays null when absent or not a string.
        val userID = (request.params?.get("userID") as? String) ?: ""
        val addWording = request.params?.get("addWording") as? String
        // The handler is passed by name, so `addWording` may reach the store as null rather than
        // "".
        store.addFriend(userID, addWording, handler = chatCompletionHandler(request, callback))
    }

    /**
     * A missing or non-string userID is sent to the store as "" instead of being rejected here.
     */
    private fun deleteFriend(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        val userID = request.params?.get("userID") as? String
        store.deleteFriend(userID.orEmpty(), chatCompletionHandler(request, callback))
    }

    /**
     * A missing remark is sent as "", unlike `addWording` in `addFriend`, which keeps null.
     */
    private fun setFriendRemark(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        val userID = (request.params?.get("userID") as? String) ?: ""
        val remark = request.params?.get("remark") as? String
        store.setFriendRemark(userID, remark.orEmpty(), chatCompletionHandler(request, callback))
    }

    /**
     * Reads no parameters; the loaded data comes back only through the shared completion handler.
     */
    private fun loadFriends(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        store.loadFriends(chatCompletionHandler(request, callback))
    }

    private fun acceptFriendApplication(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        // Both a null `params` map and an absent `info` key land here, answering 6017 before any
        // store call.
        val raw = request.params?.get("info") ?: run {
            callback.invoke(chatFailure(request, 6017, "friendApplicationInfo is empty"))
            return
        }
        // A present but undecodable `info`, such as a number or malformed JSON, gives a distinct
        // "invalid" message with the same code 6017.
        val info = parseFriendApplicationInfo(raw) ?: run {
            callback.invoke(chatFailure(request, 6017, "friendApplicationInfo is invalid"))
            return
        }
        store.acceptFriendApplication(info, chatCompletionHandler(request, callback))
    }

    /**
     * Uses the same two-step validation and failure messages as `acceptFriendApplication`; only
     * the store call differs.
     */
    private fun refuseFriendApplication(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        val raw = request.params?.get("info") ?: run {
            callback.invoke(chatFailure(request, 6017, "friendApplicationInfo is empty"))
            return
        }
        val info = parseFriendApplicationInfo(raw) ?: run {
            callback.invoke(chatFailure(request, 6017, "friendApplicationInfo is invalid"))
            return
        }
        store.refuseFriendApplication(info, chatCompletionHandler(request, callback))
    }

    /**
     * Takes no parameters from the request.
     */
    private fun loadBlackList(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        store.loadBlackList(chatCompletionHandler(request, callback))
    }

    private fun loadFriendApplications(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        store.loadFriendApplications(chatCompletionHandler(request, callback))
    }

    /**
     * A missing userID is passed on as "", as in `removeFromBlacklist`.
     */
    private fun addToBlacklist(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        val userID = request.params?.get("userID") as? String
        store.addToBlacklist(userID.orEmpty(), chatCompletionHandler(request, callback))
    }

    private fun removeFromBlacklist(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        val userID = request.params?.get("userID") as? String
        store.removeFromBlacklist(userID.orEmpty(), chatCompletionHandler(request, callback))
    }

    /**
     * The ID list is never rejected; bad or missing input becomes an empty list that is still sent
     * to the store.
     */
    private fun getContactInfo(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        val params = request.params
        store.getContactInfo(parseStringList(params?.get("userIDList")),
            object : GetContactInfoCompletionHandler {
                override fun onSuccess(contactInfoList: List<ContactInfo>) {
                    // The result is wrapped under the key `contactInfoList`, so the bridge caller
                    // reads the list from that field rather than from the top level.
                    callback.invoke(chatSuccess(request, mapOf("contactInfoList" to contactInfoList)))
                }

                override fun onFailure(code: Int, desc: String) {
                    callback.invoke(chatFailure(request, code, desc))
                }
            })
    }

    /**
     * Takes no parameters; only success or failure is reported back.
     */
    private fun clearFriendApplicationUnreadCount(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        store.clearFriendApplicationUnreadCount(chatCompletionHandler(request, callback))
    }

    /**
     * A `Map` is first serialized to JSON with `sharedGson` and then decoded, so its keys must
     * match the JSON names Gson uses for `FriendApplicationInfo`. A `String` is decoded directly,
     * and any other type yields null. Gson exceptions are caught by `runCatching`, and a JSON text
     * of `null` also ends in the early `return null`.
     */
    private fun parseFriendApplicationInfo(raw: Any): FriendApplicationInfo? {
        val info = when (raw) {
            is Map<*, *> -> runCatching {
                val json = sharedGson.toJson(raw)
                sharedGson.fromJson(json, FriendApplicationInfo::class.java)
            }.getOrNull()
            is String -> runCatching { sharedGson.fromJson(raw, FriendApplicationInfo::class.java) }.getOrNull()
            else -> null
        } ?: return null

        // Whatever was decoded into `rawApplication` is discarded, so the store always receives
        // the info with that field null.
        info.apply {
            rawApplication = null
        }
        return info
    }

    /**
     * A list keeps only its `String` elements, so `["a", 1, "b"]` gives `["a", "b"]`. A string is
     * decoded as a JSON array, so `"[\"a\"]"` gives `["a"]`, and malformed text gives an empty
     * list. Null or any other type also gives an empty list.
     */
    private fun parseStringList(raw: Any?): List<String> = when (raw) {
        is List<*> -> raw.filterIsInstance<String>()
        is String -> runCatching { sharedGson.fromJson(raw, Array<String>::class.java) }.getOrNull()?.toList().orEmpty()
        else -> emptyList()
    }

    /**
     * Matching is exact and case-sensitive, so an api name must be added to this block for its
     * method to be reachable. Every unmatched name, including a differently cased one, gets
     * failure 6017.
     */
    fun callAPI(store: ContactStore, request: HybridRequest, callback: (String) -> Unit) {
        when (request.api) {
            "addFriend" -> addFriend(store, request, callback)
            "deleteFriend" -> deleteFriend(store, request, callback)
            "setFriendRemark" -> setFriendRemark(store, request, callback)
            "loadFriends" -> loadFriends(store, request, callback)
            "acceptFriendApplication" -> acceptFriendApplication(store, request, callback)
            "refuseFriendApplication" -> refuseFriendApplication(store, request, callback)
            "loadBlackList" -> loadBlackList(store, request, callback)
            "loadFriendApplications" -> loadFriendApplications(store, request, callback)
            "getContactInfo" -> getContactInfo(store, request, callback)
            "addToBlacklist" -> addToBlacklist(store, request, callback)
            "removeFromBlacklist" -> removeFromBlacklist(store, request, callback)
            "clearFriendApplicationUnreadCount" -> clearFriendApplicationUnreadCount(store, request, callback)
            else -> callback.invoke(
                chatFailure(
                    request,
                    6017,
                    "Unknown api: ${request.api} in Contact",
                ),
            )
        }
    }
}
