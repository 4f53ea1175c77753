/*
 * Routes bridge search requests to a SearchStore: callAPI dispatches on request.api to search or
 * searchMore, which decode their params and give the store a completion handler built from the
 * request and callback. Each parser accepts several input shapes and yields null or an empty list
 * on bad input. Only an invalid searchType or an unknown api is answered with failure code 6017
 * without calling the store.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.api

import io.trtc.tuikit.atomicxcore.api.search.SearchOption
import io.trtc.tuikit.atomicxcore.api.search.SearchStore
import io.trtc.tuikit.atomicxcore.api.search.SearchType
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatCompletionHandler
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.chatFailure
import io.trtc.tuikit.atomicxcore.hybridapi.json.sharedGson

class SearchAPI {
    private fun parseSearchOption(o: Any?): SearchOption? = when (o) {
        is Map<*, *> -> try { sharedGson.fromJson(sharedGson.toJson(o), SearchOption::class.java) } catch (_: Exception) { null }
        is String -> try { sharedGson.fromJson(o, SearchOption::class.java) } catch (_: Exception) { null }
        else -> null
    }

    /**
     * Lookups run in order: a Number is passed to SearchType.parse after toInt truncation (2.7
     * becomes 2), a string is tried as an integer, then as a case-insensitive enum name, then
     * against names with underscores removed, and a Map is unwrapped through its value key
     * recursively.
     */
    private fun parseSearchType(o: Any?): SearchType? {
        return when (o) {
            is Number -> SearchType.parse(o.toInt())
            is String -> {
                o.toIntOrNull()?.let { SearchType.parse(it) }
                    ?: SearchType.entries.firstOrNull { it.name.equals(o, ignoreCase = true) }
                    ?: SearchType.entries.firstOrNull { it.name.replace("_", "").equals(o, ignoreCase = true) }
            }
            is Map<*,*> -> parseSearchType(o["value"])
            else -> null
        }
    }

    /**
     * Non-String list elements are dropped silently; a string must be a JSON array, and any parse
     * failure gives an empty list.
     */
    private fun parseStringList(o: Any?): List<String> = when (o) {
        is List<*> -> o.mapNotNull { it as? String }
        is String -> runCatching { sharedGson.fromJson(o, Array<String>::class.java) }.getOrNull()?.toList().orEmpty()
        else -> emptyList()
    }

    private fun search(store: SearchStore, req: HybridRequest, callback: (String) -> Unit) {
        val keywordList = parseStringList(req.params?.get("keywordList"))
        // A missing or unparseable option falls back to a default SearchOption, and an empty
        // keyword list is still passed to the store.
        val option = parseSearchOption(req.params?.get("option")) ?: SearchOption()
        store.search(keywordList, option, chatCompletionHandler(req, callback))
    }

    private fun searchMore(store: SearchStore, req: HybridRequest, callback: (String) -> Unit) {
        // The elvis branch reports failure through the callback and returns, so searchMore is
        // never called without a parsed type.
        val searchType = parseSearchType(req.params?.get("searchType"))
            ?: return callback(req.chatFailure(6017, "searchType is invalid"))
        store.searchMore(searchType, chatCompletionHandler(req, callback))
    }

    fun callAPI(store: SearchStore, request: HybridRequest, callback: (String) -> Unit) {
        when (request.api) {
            "search" -> search(store, request, callback)
            "searchMore" -> searchMore(store, request, callback)
            else -> callback(request.chatFailure(6017, "Unknown api: ${request.api} in Search"))
        }
    }
}
