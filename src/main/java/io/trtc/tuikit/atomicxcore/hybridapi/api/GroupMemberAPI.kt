/*
 * Routes hybrid bridge requests for group-member operations to a GroupMemberStore, turning loosely
 * typed request params into the store's typed arguments. callAPI picks a handler by request.api.
 * Each handler reads its params, normalises them with the parse helpers, and hands the store a
 * completion that turns the outcome into a response string for callback. Missing or malformed
 * values fall back to an empty string, zero, an empty list, the MEMBER role or the ALL filter, and
 * the helpers swallow JSON parse errors.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import io.trtc.tuikit.atomicxcore.api.group.GetMemberInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberFilterRole
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberRole
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatSuccess
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.json.getSharedGson

class GroupMemberAPI{
    /**
     * Any api name not matched below is answered at once through callback with a failure carrying
     * code 6017 and the unmatched name, without touching the store.
     */
    fun callAPI(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        when (request.api) {
            "addMember" -> addMember(store, request, callback)
            "deleteMember" -> deleteMember(store, request, callback)
            "setMemberRole" -> setMemberRole(store, request, callback)
            "muteMember" -> muteMember(store, request, callback)
            "setSelfNameCard" -> setSelfNameCard(store, request, callback)
            "getMemberInfo" -> getMemberInfo(store, request, callback)
            "loadMembers" -> loadMembers(store, request, callback)
            "loadMoreMembers" -> loadMoreMembers(store, request, callback)
            else -> callback.invoke(
                chatFailure(
                    request,
                    6017,
                    "Unknown api: ${request.api} in GroupMember",
                )
            )
        }
    }

    private fun addMember(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        store.addMember(
            parseStringList(request.params?.get("userIDList")),
            chatCompletionHandler(request, callback)
        )
    }

    private fun deleteMember(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        store.deleteMember(
            parseStringList(request.params?.get("userIDList")),
            chatCompletionHandler(request, callback)
        )
    }

    private fun setMemberRole(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        store.setMemberRole(
            request.params?.get("userID") as? String ?: "",
            parseGroupMemberRole(request.params?.get("role")),
            chatCompletionHandler(request, callback)
        )
    }

    private fun muteMember(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        store.muteMember(
            request.params?.get("userID") as? String ?: "",
            (request.params?.get("time") as? Number)?.toLong() ?: 0L,
            chatCompletionHandler(request, callback)
        )
    }

    private fun setSelfNameCard(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        store.setSelfNameCard(
            request.params?.get("nameCard") as? String ?: "",
            chatCompletionHandler(request, callback)
        )
    }

    private fun getMemberInfo(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        // This needs its own handler instead of chatCompletionHandler because success carries
        // data: the returned list is wrapped under the key memberInfoList in the success response.
        store.getMemberInfo(
            parseStringList(request.params?.get("userIDList")),
            object : GetMemberInfoCompletionHandler {
                override fun onSuccess(memberInfoList: List<GroupMember>) {
                    callback.invoke(
                        chatSuccess(
                            request,
                            mapOf("memberInfoList" to memberInfoList)
                        )
                    )
                }

                override fun onFailure(code: Int, desc: String) {
                    callback.invoke(chatFailure(request, code, desc))
                }
            }
        )
    }

    private fun loadMembers(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        store.loadMembers(
            parseGroupMemberFilterRoleList(request.params?.get("roleList")),
            chatCompletionHandler(request, callback)
        )
    }

    private fun loadMoreMembers(store: GroupMemberStore, request: HybridRequest, callback: (String) -> Unit) {
        // No request params are read; the store is called with only the completion.
        store.loadMoreMembers(chatCompletionHandler(request, callback))
    }

    /**
     * Takes either a real list, keeping only String items (["a", 3, "b"] gives ["a", "b"]), or a
     * JSON array string such as "[\"a\",\"b\"]". Invalid JSON, a JSON null, or any other type
     * gives an empty list.
     */
    private fun parseStringList(raw: Any?): List<String> {
        return when (raw) {
            is List<*> -> raw.mapNotNull { it as? String }
            is String -> runCatching {
                getSharedGson().fromJson(
                    raw,
                    Array<String>::class.java
                )?.toList() ?: emptyList()
            }.getOrDefault(emptyList())
            else -> emptyList()
        }
    }

    /**
     * A number is truncated to Int. A string is tried first as an integer ("2" gives 2), then as a
     * case-insensitive enum name ("member" gives MEMBER.value), and otherwise falls back to
     * MEMBER.value, as null and other types do. The resulting Int always goes through
     * GroupMemberRole.parse.
     */
    private fun parseGroupMemberRole(raw: Any?): GroupMemberRole {
        val rawValue = when (raw) {
            is Number -> raw.toInt()
            is String -> {
                raw.toIntOrNull()
                    ?: GroupMemberRole.entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }?.value
                    ?: GroupMemberRole.MEMBER.value
            }
            else -> GroupMemberRole.MEMBER.value
        }
        return GroupMemberRole.parse(rawValue)
    }

    /**
     * Accepts a list of numbers or names, a single numeric string such as "1", or a JSON array
     * string. Unrecognised items are dropped, and broken JSON yields an empty list.
     */
    private fun parseGroupMemberFilterRoleList(raw: Any?): List<GroupMemberFilterRole> {
        val values = when (raw) {
            is List<*> -> raw.mapNotNull { parseGroupMemberFilterRole(it) }
            is String -> {
                val intValue = raw.toIntOrNull()
                if (intValue != null) {
                    listOfNotNull(GroupMemberFilterRole.parse(intValue))
                } else {
                    runCatching {
                        getSharedGson().fromJson(raw, Array<Any?>::class.java)
                            ?.mapNotNull { item -> parseGroupMemberFilterRole(item) }
                            ?: emptyList()
                    }.getOrDefault(emptyList())
                }
            }
            else -> emptyList()
        }
        // An empty result widens to ALL. That covers absent input and input where every item was
        // unrecognised, so ["bogus"] loads with the ALL filter.
        return values.ifEmpty { listOf(GroupMemberFilterRole.ALL) }
    }

    /**
     * A number is truncated before lookup, so 1 and 1.0 map alike. A string is tried as an
     * integer, then as a case-insensitive enum name. Anything else yields null, which the callers
     * drop.
     */
    private fun parseGroupMemberFilterRole(raw: Any?): GroupMemberFilterRole? {
        return when (raw) {
            is Number -> GroupMemberFilterRole.parse(raw.toInt())
            is String -> {
                raw.toIntOrNull()?.let { GroupMemberFilterRole.parse(it) }
                    ?: GroupMemberFilterRole.entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }
            }
            else -> null
        }
    }
}
