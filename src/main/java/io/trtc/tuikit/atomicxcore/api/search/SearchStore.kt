/*
 * Declares the search API: search takes keywords and options, searchMore takes one SearchType, and
 * callers read results from state.
 */
package io.trtc.tuikit.atomicxcore.api.search

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.search.SearchStoreImpl

/**
 * Search Feature
 */
abstract class SearchStore {
    abstract val state: SearchState

    abstract fun search(
        keywordList: List<String>,
        option: SearchOption = SearchOption(),
        completion: CompletionHandler? = null
    )

    abstract fun searchMore(searchType: SearchType, completion: CompletionHandler? = null)

    companion object {
        // JvmStatic lets Java callers use SearchStore.create(), and each call builds a new
        // SearchStoreImpl.
        @JvmStatic
        fun create(): SearchStore = SearchStoreImpl()
    }
}
