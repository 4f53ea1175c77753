/*
 * Routes group requests from the hybrid bridge to a GroupStore and passes each outcome back to the
 * caller as a string. callAPI picks a handler by the request's api name. Each handler reads its
 * arguments from request.params with lenient casts, where a missing or non-string ID becomes an
 * empty string, and then calls the store. The reply is built either by chatCompletionHandler or by
 * an inline handler that wraps the result with chatSuccess or chatFailure. Structured arguments
 * may arrive as a map or as a JSON string and are rebuilt through sharedGson; when that parse
 * fails, the handler replies with code 6017 and never touches the store.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import io.trtc.tuikit.atomicxcore.api.group.CreateGroupCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GetGroupInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupApplicationInfo
import io.trtc.tuikit.atomicxcore.api.group.GroupCreateParams
import io.trtc.tuikit.atomicxcore.api.group.GroupInfo
import io.trtc.tuikit.atomicxcore.api.group.GroupInviteOption
import io.trtc.tuikit.atomicxcore.api.group.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.group.GroupStore
import io.trtc.tuikit.atomicxcore.api.group.GroupType
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatSuccess
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson

internal class GroupAPI {

    /**
     * Each branch hands the same callback on, so the reply for a request always comes from its
     * handler. An api name not listed here gets failure 6017, with the unknown name in the
     * message, and the store is never called.
     */
    fun callAPI(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        when (request.api) {
            "createGroup" -> createGroup(store, request, callback)
            "joinGroup" -> joinGroup(store, request, callback)
            "quitGroup" -> quitGroup(store, request, callback)
            "dismissGroup" -> dismissGroup(store, request, callback)
            "updateProfile" -> updateProfile(store, request, callback)
            "setInviteOption" -> setInviteOption(store, request, callback)
            "setJoinOption" -> setJoinOption(store, request, callback)
            "getGroupInfo" -> getGroupInfo(store, request, callback)
            "changeOwner" -> changeOwner(store, request, callback)
            "loadJoinedGroups" -> loadJoinedGroups(store, request, callback)
            "muteAllMembers" -> muteAllMembers(store, request, callback)
            "loadGroupAttributes" -> loadGroupAttributes(store, request, callback)
            "loadApplications" -> loadApplications(store, request, callback)
            "acceptApplication" -> acceptApplication(store, request, callback)
            "refuseApplication" -> refuseApplication(store, request, callback)
            "clearApplicationUnreadCount" -> clearApplicationUnreadCount(store, request, callback)

            else -> callback(chatFailure(request, 6017, "Unknown api: ${request.api} in Group"))
        }
    }

    private fun createGroup(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        // The create arguments may be nested under a "params" key or sent as the whole params map:
        // {"params": {...}} uses the inner value. If "params" is absent or null, the outer map
        // itself is parsed.
        val rawParams = request.params?.get("params") ?: request.params
        val params = parseGroupCreateParams(rawParams)
        // A null here covers several inputs: an unparsable value, a value that is neither a map
        // nor a string, or absent params.
        if (params == null) {
            callback(chatFailure(request, 6017, "params is invalid"))
            return
        }
        store.createGroup(params, object : CreateGroupCompletionHandler {
            override fun onSuccess(groupID: String) {
                // The new group's ID is the only field in the success payload.
                callback(chatSuccess(request, mapOf("groupID" to groupID)))
            }

            override fun onFailure(code: Int, desc: String) {
                callback(chatFailure(request, code, desc))
            }
        })
    }

    private fun joinGroup(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        // A missing groupID is passed to the store as an empty string rather than rejected, while
        // an absent message stays null.
        val groupID = request.params?.get("groupID") as? String ?: ""
        val message = request.params?.get("message") as? String
        store.joinGroup(groupID, message, chatCompletionHandler(request, callback))
    }

    private fun quitGroup(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupID = request.params?.get("groupID") as? String
        store.quitGroup(groupID ?: "", chatCompletionHandler(request, callback))
    }

    private fun dismissGroup(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupID = request.params?.get("groupID") as? String
        store.dismissGroup(groupID ?: "", chatCompletionHandler(request, callback))
    }

    private fun updateProfile(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupProfile = parseGroupInfo(request.params?.get("groupInfo"))
        // Unlike the ID-based handlers, a bad or missing groupInfo is rejected here before
        // reaching the store.
        if (groupProfile == null) {
            callback(chatFailure(request, 6017, "groupInfo is invalid"))
            return
        }
        store.updateProfile(groupProfile, chatCompletionHandler(request, callback))
    }

    private fun setInviteOption(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupID = request.params?.get("groupID") as? String ?: ""
        // The option never fails the request; parseGroupInviteOption falls back to ANY for
        // anything it cannot match.
        store.setInviteOption(groupID, parseGroupInviteOption(request.params?.get("option")), chatCompletionHandler(request, callback))
    }

    private fun setJoinOption(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupID = request.params?.get("groupID") as? String ?: ""
        store.setJoinOption(groupID, parseGroupJoinOption(request.params?.get("option")), chatCompletionHandler(request, callback))
    }

    private fun getGroupInfo(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupID = request.params?.get("groupID") as? String
        store.getGroupInfo(groupID ?: "", object : GetGroupInfoCompletionHandler {
            override fun onSuccess(groupInfo: GroupInfo) {
                callback(chatSuccess(request, mapOf("groupInfo" to groupInfo)))
            }

            override fun onFailure(code: Int, desc: String) {
                callback(chatFailure(request, code, desc))
            }
        })
    }

    private fun changeOwner(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupID = request.params?.get("groupID") as? String ?: ""
        val newOwnerID = request.params?.get("newOwnerID") as? String
        // Both IDs default to empty strings, so validation of missing values is left to the store.
        store.changeOwner(groupID, newOwnerID ?: "", chatCompletionHandler(request, callback))
    }

    private fun loadJoinedGroups(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        store.loadJoinedGroups(chatCompletionHandler(request, callback))
    }

    private fun muteAllMembers(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupID = request.params?.get("groupID") as? String ?: ""
        // Only a real Boolean is honoured: a string "true" or a number 1 fails the cast and
        // becomes false, which unmutes.
        val isMuted = request.params?.get("isMuted") as? Boolean ?: false
        store.muteAllMembers(groupID, isMuted, chatCompletionHandler(request, callback))
    }

    private fun loadGroupAttributes(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val groupID = request.params?.get("groupID") as? String ?: ""
        // An absent "keys" stays null instead of becoming an empty list, so the store sees the
        // difference between "no keys given" and "an empty key list".
        val keys = parseStringListOrNull(request.params?.get("keys"))
        store.loadGroupAttributes(groupID, keys, chatCompletionHandler(request, callback))
    }

    private fun loadApplications(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        store.loadApplications(chatCompletionHandler(request, callback))
    }

    private fun acceptApplication(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        // The parsed info has its rawApplication cleared before the store sees it; see
        // parseGroupApplicationInfo.
        val info = parseGroupApplicationInfo(request.params?.get("info"))
        if (info == null) {
            callback(chatFailure(request, 6017, "info is invalid"))
            return
        }
        store.acceptApplication(info, chatCompletionHandler(request, callback))
    }

    private fun refuseApplication(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        val info = parseGroupApplicationInfo(request.params?.get("info"))
        if (info == null) {
            callback(chatFailure(request, 6017, "info is invalid"))
            return
        }
        store.refuseApplication(info, chatCompletionHandler(request, callback))
    }

    private fun clearApplicationUnreadCount(store: GroupStore, request: HybridRequest, callback: (String) -> Unit) {
        store.clearApplicationUnreadCount(chatCompletionHandler(request, callback))
    }

    /**
     * The map path normalizes groupType before deserializing. A JSON string is deserialized as
     * given, with no groupType normalization. runCatching turns any Gson exception into null.
     */
    private fun parseGroupCreateParams(raw: Any?): GroupCreateParams? {
        return when (raw) {
            is Map<*, *> -> runCatching {
                // Normalize the group type to its numeric value before deserializing
                val map = raw.toMutableMap() as MutableMap<String, Any?>
                // Only a string groupType goes through GroupType.parse. A missing value, or a
                // numeric one such as 2, becomes GroupType.WORK's value.
                map["groupType"] = parseGroupType(map["groupType"]).value
                // The map is serialized and parsed again, so its keys must match the JSON field
                // names that Gson uses for GroupCreateParams.
                sharedGson.fromJson(sharedGson.toJson(map), GroupCreateParams::class.java)
            }.getOrNull()
            is String -> runCatching { sharedGson.fromJson(raw, GroupCreateParams::class.java) }.getOrNull()
            else -> null
        }
    }

    /**
     * Any other input type, or a Gson failure, yields null, which updateProfile reports as 6017.
     */
    private fun parseGroupInfo(raw: Any?): GroupInfo? {
        return when (raw) {
            is Map<*, *> -> runCatching { sharedGson.fromJson(sharedGson.toJson(raw), GroupInfo::class.java) }.getOrNull()
            is String -> runCatching { sharedGson.fromJson(raw, GroupInfo::class.java) }.getOrNull()
            else -> null
        }
    }

    /**
     * Same map-or-string parsing as parseGroupInfo. After a successful parse, rawApplication is
     * always set to null, whatever the input carried.
     */
    private fun parseGroupApplicationInfo(raw: Any?): GroupApplicationInfo? {
        return when (raw) {
            is Map<*, *> -> runCatching { sharedGson.fromJson(sharedGson.toJson(raw), GroupApplicationInfo::class.java) }.getOrNull()
            is String -> runCatching { sharedGson.fromJson(raw, GroupApplicationInfo::class.java) }.getOrNull()
            else -> null
        }?.apply { rawApplication = null }
    }

    private fun parseGroupType(raw: Any?): GroupType {
        // The result is whatever GroupType.parse returns for the string; non-string input gets
        // WORK.
        return if (raw is String) GroupType.parse(raw) else GroupType.WORK
    }

    /**
     * A number is truncated first, so a Gson-decoded 1.0 becomes parse(1). A string is tried in
     * order: as an integer ("1" → parse(1)), then as an enum name ignoring case, then as a name
     * with its underscores removed. For the last step, an entry named A_B would match "ab".
     * Anything unmatched, including null, gives ANY.
     */
    private fun parseGroupJoinOption(raw: Any?): GroupJoinOption {
        return when (raw) {
            is Number -> GroupJoinOption.parse(raw.toInt()) ?: GroupJoinOption.ANY
            is String -> raw.toIntOrNull()?.let(GroupJoinOption::parse)
                ?: GroupJoinOption.entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }
                ?: GroupJoinOption.entries.firstOrNull { it.name.replace("_", "").equals(raw, ignoreCase = true) }
                ?: GroupJoinOption.ANY
            else -> GroupJoinOption.ANY
        }
    }

    /**
     * Follows the same number, numeric-string, name and underscore-free name order as
     * parseGroupJoinOption, with ANY as the fallback.
     */
    private fun parseGroupInviteOption(raw: Any?): GroupInviteOption {
        return when (raw) {
            is Number -> GroupInviteOption.parse(raw.toInt()) ?: GroupInviteOption.ANY
            is String -> raw.toIntOrNull()?.let(GroupInviteOption::parse)
                ?: GroupInviteOption.entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }
                ?: GroupInviteOption.entries.firstOrNull { it.name.replace("_", "").equals(raw, ignoreCase = true) }
                ?: GroupInviteOption.ANY
            else -> GroupInviteOption.ANY
        }
    }

    /**
     * Non-string list elements are silently dropped, so ["a", 3] gives ["a"]. A string must be a
     * JSON array of strings, and malformed JSON gives an empty list rather than an error.
     */
    private fun parseStringList(raw: Any?): List<String> {
        return when (raw) {
            is List<*> -> raw.filterIsInstance<String>()
            is String -> runCatching { sharedGson.fromJson(raw, Array<String>::class.java) }.getOrNull()?.toList().orEmpty()
            else -> emptyList()
        }
    }

    /**
     * Only a null input returns null. Any other unsupported value, such as a number, still becomes
     * an empty list through parseStringList.
     */
    private fun parseStringListOrNull(raw: Any?): List<String>? {
        if (raw == null) {
            return null
        }
        return parseStringList(raw)
    }
}
