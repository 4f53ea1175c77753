/*
 * Runs keyword searches over friends, groups, group members and local messages through the IM SDK,
 * and publishes the results as state flows exposed by SearchState. search checks its input, stores
 * the keywords and option, and resets the flows of each requested type. It then launches one
 * main-thread coroutine that awaits each type's SDK call in turn through suspendCoroutine
 * wrappers. Callback objects handed this store write the friend, group and member results, while
 * message results are built here. searchMore reuses the stored keywords and option and pages only
 * messages, serialized by a mutex, with the string pageIndex as the cursor both entry points
 * share.
 */
package io.trtc.tuikit.atomicxcore.impl.search

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMFriendSearchParam
import com.tencent.imsdk.v2.V2TIMGroupMemberSearchParam
import com.tencent.imsdk.v2.V2TIMGroupSearchParam
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageSearchParam
import com.tencent.imsdk.v2.V2TIMMessageSearchResult
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.search.FriendSearchInfo
import io.trtc.tuikit.atomicxcore.api.search.GroupSearchInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.api.search.MessageSearchResultItem
import io.trtc.tuikit.atomicxcore.api.search.SearchOption
import io.trtc.tuikit.atomicxcore.api.search.SearchState
import io.trtc.tuikit.atomicxcore.api.search.SearchStore
import io.trtc.tuikit.atomicxcore.api.search.SearchType
import io.trtc.tuikit.atomicxcore.impl.common.AtomicMetrics
import io.trtc.tuikit.atomicxcore.impl.common.DataReport
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException
import io.trtc.tuikit.atomicxcore.impl.common.MessageConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.suspendCoroutine

class SearchStoreImpl : SearchStore() {
    /**
     * Coroutine bodies here run on the main thread. SupervisorJob keeps one failed child from
     * cancelling the scope's other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Taken from the last accepted search so searchMore can repeat it; a rejected search leaves it
     * unchanged.
     */
    private var keywordList: List<String> = emptyList()
    private var searchOption: SearchOption = SearchOption()
    /**
     * The running search; each new accepted search cancels it before launching its own.
     */
    private var searchJob: Job? = null
    /**
     * Parent of every searchMore coroutine. search cancels it and swaps in a fresh SupervisorJob,
     * because a cancelled job cancels any child launched under it at once, so pages for old
     * keywords are dropped.
     */
    private var moreJobs = SupervisorJob()
    /**
     * Serializes searchMore message pages so each one reads the cursor left by the previous page.
     */
    private val messageMutex = Mutex()

    // Written by the Java search callbacks, hence fields.
    @JvmField internal val friendResults = MutableStateFlow<List<FriendSearchInfo>>(emptyList())
    @JvmField internal val friendPageIndex = MutableStateFlow(0)
    @JvmField internal val friendHasMore = MutableStateFlow(true)

    @JvmField internal val groupResults = MutableStateFlow<List<GroupSearchInfo>>(emptyList())
    @JvmField internal val groupPageIndex = MutableStateFlow(0)
    @JvmField internal val groupHasMore = MutableStateFlow(true)

    @JvmField internal val groupMemberResults = MutableStateFlow<Map<String, List<GroupMember>>>(emptyMap())
    @JvmField internal val groupMemberPageIndex = MutableStateFlow(0)
    @JvmField internal val groupMemberHasMore = MutableStateFlow(true)

    private val messageResults = MutableStateFlow<List<MessageSearchResultItem>>(emptyList())
    private val messagePageIndex = MutableStateFlow(0)
    private val messageHasMore = MutableStateFlow(true)
    /**
     * Holds the next page number as a string; an empty cursor reads as page 0 in searchMessages.
     */
    private var pageIndex: String = ""                       // 消息翻页游标

    /**
     * The user flows are created here and never written again, so they always show an
     * empty list, count 0 and hasMore true. Each page index flow holds its type's total count.
     */
    override val state = SearchState(
        userList = MutableStateFlow<List<UserProfile>>(emptyList()).asStateFlow(),
        userTotalCount = MutableStateFlow(0).asStateFlow(),
        hasMoreUsers = MutableStateFlow(true).asStateFlow(),
        friendList = friendResults.asStateFlow(),
        friendTotalCount = friendPageIndex.asStateFlow(),
        hasMoreFriends = friendHasMore.asStateFlow(),
        groupList = groupResults.asStateFlow(),
        groupTotalCount = groupPageIndex.asStateFlow(),
        hasMoreGroups = groupHasMore.asStateFlow(),
        groupMemberList = groupMemberResults.asStateFlow(),
        groupMemberTotalCount = groupMemberPageIndex.asStateFlow(),
        hasMoreGroupMembers = groupMemberHasMore.asStateFlow(),
        messageResults = messageResults.asStateFlow(),
        messageResultTotalCount = messagePageIndex.asStateFlow(),
        hasMoreMessageResults = messageHasMore.asStateFlow()
    )

    /**
     * Suspends until FriendSearchCallback, which receives this store and the continuation, resumes
     * it. Matching covers user ID, nickname and remark.
     */
    private suspend fun searchFriends(keywordList: List<String>) =
        suspendCoroutine<Unit> { continuation ->
            val param = V2TIMFriendSearchParam()
            param.keywordList = keywordList
            param.setSearchUserID(true)
            param.setSearchNickName(true)
            param.setSearchRemark(true)
            V2TIMManager.getFriendshipManager()
                .searchFriends(param, FriendSearchCallback(this, continuation))
        }

    /**
     * Suspends until GroupSearchCallback resumes it; matches on group ID and group name.
     */
    private suspend fun searchGroups(keywordList: List<String>) =
        suspendCoroutine<Unit> { continuation ->
            val param = V2TIMGroupSearchParam()
            param.keywordList = keywordList
            param.setSearchGroupID(true)
            param.setSearchGroupName(true)
            V2TIMManager.getGroupManager()
                .searchGroups(param, GroupSearchCallback(this, continuation))
        }

    /**
     * Returns error 6017 for an empty keyword list, an empty scope or a pageSize of 0 or less,
     * checked in that order before any state changes. For example, pageSize 0 with an empty scope
     * reports the scope error.
     */
    override fun search(keywordList: List<String>, option: SearchOption, completion: CompletionHandler?) {
        DataReport.reportAtomicMetrics(AtomicMetrics.SEARCH)
        if (keywordList.isEmpty()) {
            completion?.onFailure(6017, "Keyword list cannot be empty")
            return
        }

        if (option.searchScope.isEmpty()) {
            completion?.onFailure(6017, "Search scope cannot be empty")
            return
        }

        if (option.pageSize <= 0) {
            completion?.onFailure(6017, "Page size must be greater than 0")
            return
        }

        // Saved for searchMore; resetting the cursor makes the next message page requested page 0.
        this.keywordList = keywordList
        this.searchOption = option
        pageIndex = ""

        // Only types in the scope are reset, and the others keep their last results. Friend, group
        // and member hasMore start false, while message hasMore starts true.
        for (searchType in option.searchScope) {
            when (searchType) {
                SearchType.FRIEND -> {
                    friendResults.value = emptyList()
                    friendPageIndex.value = 0
                    friendHasMore.value = false
                }

                SearchType.GROUP -> {
                    groupResults.value = emptyList()
                    groupPageIndex.value = 0
                    groupHasMore.value = false
                }

                SearchType.GROUP_MEMBER -> {
                    groupMemberResults.value = emptyMap()
                    groupMemberPageIndex.value = 0
                    groupMemberHasMore.value = false
                }

                SearchType.MESSAGE -> {
                    pageIndex = ""
                    messageResults.value = emptyList()
                    messagePageIndex.value = 0
                    messageHasMore.value = true
                }

                else -> {}
            }
        }

        // The types run one after another in scope order, and completion reports success only
        // after every one has resumed.
        // A failed search resumes with an ErrorCodeException, which ends the run in onFailure.
        searchJob?.cancel()
        moreJobs.cancel()
        moreJobs = SupervisorJob()
        // The validation failures above call completion on the caller's thread, but everything
        // from here calls it from the main thread.
        searchJob = scope.launch {
            try {
                for (searchType in option.searchScope) {
                    // Stops between types once a newer search has cancelled this job. The
                    // CancellationException is not caught below, so a superseded search reports
                    // neither success nor failure.
                    ensureActive()
                    when (searchType) {
                        SearchType.FRIEND -> searchFriends(keywordList)
                        SearchType.GROUP -> searchGroups(keywordList)
                        SearchType.GROUP_MEMBER -> searchGroupMembers(keywordList, option)
                        SearchType.MESSAGE -> searchMessages(keywordList, option)
                        else -> {}
                    }
                }
            } catch (e: ErrorCodeException) {
                // Types after the failing one in the scope are not searched.
                completion?.onFailure(e.code, e.desc)
                return@launch
            }
            completion?.onSuccess()
        }
    }

    override fun searchMore(searchType: SearchType, completion: CompletionHandler?) {
        // Runs as a child of moreJobs so a later search can cancel it. For any type other than
        // MESSAGE, nothing is fetched and completion reports success.
        scope.launch(moreJobs) {
            // 仅消息搜索支持翻页，沿用上次搜索的关键词与选项
            if (searchType == SearchType.MESSAGE) {
                try {
                    // Uses the stored keywordList and searchOption, so it pages the most recent
                    // accepted search.
                    messageMutex.withLock { searchMessages(keywordList, searchOption) }
                } catch (e: ErrorCodeException) {
                    completion?.onFailure(e.code, e.desc)
                    return@launch
                }
            }
            completion?.onSuccess()
        }
    }

    /**
     * Suspends until GroupMemberSearchCallback resumes it. Matching covers user ID, nickname,
     * remark and name card.
     */
    private suspend fun searchGroupMembers(keywordList: List<String>, option: SearchOption) =
        suspendCoroutine<Unit> { continuation ->
            val param = V2TIMGroupMemberSearchParam()
            param.keywordList = keywordList

            val memberFilter = option.groupMemberFilter
            if (memberFilter != null) {
                val groupIDList = memberFilter.groupIDList
                // The group ID list is set only when the filter gives a non-empty one; otherwise
                // the parameter's list stays unset.
                if (!groupIDList.isNullOrEmpty()) {
                    param.groupIDList = groupIDList
                }
            }

            param.setSearchMemberUserID(true)
            param.setSearchMemberNickName(true)
            param.setSearchMemberRemark(true)
            param.setSearchMemberNameCard(true)

            V2TIMManager.getGroupManager()
                .searchGroupMembers(param, GroupMemberSearchCallback(this, continuation))
        }

    /**
     * Fetches one page of local messages at the cursor, advances the cursor, and merges that page
     * into messageResults, or clears the results when the SDK returns null.
     */
    private suspend fun searchMessages(keywordList: List<String>, option: SearchOption) {
        val param = V2TIMMessageSearchParam()

        param.keywordList = keywordList
        // The mode's value is passed through as the SDK match type.
        param.keywordListMatchType = option.keywordListMatchMode.value

        val messageFilter = option.messageFilter
        messageFilter?.let {
            it.conversationID?.let { id -> param.conversationID = id }
            param.searchTimePosition = it.searchTimePosition
            param.searchTimePeriod = it.searchTimePeriod
            it.senderUserIDList?.let { list -> param.senderUserIDList = list }
            // Each listed MessageType maps to an SDK element type; any other type becomes
            // V2TIM_ELEM_TYPE_NONE.
            it.messageTypeList?.let { list ->
                param.messageTypeList = list.map { type ->
                    when (type) {
                        MessageType.TEXT -> V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
                        MessageType.CUSTOM -> V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                        MessageType.IMAGE -> V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE
                        MessageType.AUDIO -> V2TIMMessage.V2TIM_ELEM_TYPE_SOUND
                        MessageType.VIDEO -> V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO
                        MessageType.FILE -> V2TIMMessage.V2TIM_ELEM_TYPE_FILE
                        MessageType.TIPS -> V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS
                        MessageType.FACE -> V2TIMMessage.V2TIM_ELEM_TYPE_FACE
                        else -> V2TIMMessage.V2TIM_ELEM_TYPE_NONE
                    }
                }
            }
        }

        // 指定了会话时为会话内搜索，翻页结果会合并到同一会话
        val isConversationSearch = option.messageFilter?.conversationID.isNullOrEmpty().not()

        // A cursor that is empty or not a number counts as page 0.
        val currentPage = pageIndex.toIntOrNull() ?: 0
        param.pageIndex = currentPage
        param.pageSize = option.pageSize

        val rawResult = suspendCoroutine<V2TIMMessageSearchResult?> { continuation ->
            V2TIMManager.getMessageManager()
                .searchLocalMessages(param, MessageSearchCallback(continuation))
        }
        // Checked after the SDK call, so a cancelled search or page leaves the flows and cursor as
        // they were.
        currentCoroutineContext().ensureActive()

        // A null result clears the list and ends paging without moving the cursor.
        if (rawResult == null) {
            messageResults.value = emptyList()
            messagePageIndex.value = 0
            messageHasMore.value = false
            return
        }

        val isFirstPage = currentPage == 0

        // The show name and avatar start blank; enrichConversationInfo fills them for the pages it
        // handles.
        val items = rawResult.messageSearchResultItems?.map { item ->
            MessageSearchResultItem(
                conversationID = item.conversationID ?: "",
                conversationShowName = "",
                conversationAvatarURL = null,
                messageCount = item.messageCount,
                messageList = item.messageList?.map { msg -> MessageConverter.convert(msg) } ?: emptyList()
            )
        } ?: emptyList()

        val totalCount = rawResult.totalCount
        // Ceiling division. With totalCount 25 and pageSize 10 there are 3 pages, so hasMore is
        // true after page 1 (2 < 3) and false after page 2.
        val totalPages = if (totalCount % option.pageSize == 0) totalCount / option.pageSize
        else totalCount / option.pageSize + 1
        val hasMore = (currentPage + 1) < totalPages
        // The cursor advances even when the page holds no items.
        pageIndex = (currentPage + 1).toString()

        // Conversation info is fetched for the first page and for every page of a
        // cross-conversation search. Later in-conversation pages keep the name already on the
        // merged item.
        val enrichedItems = if (isFirstPage || !isConversationSearch) {
            enrichConversationInfo(items)
        } else {
            items
        }
        // Checked again because enrichment also suspends.
        currentCoroutineContext().ensureActive()

        if (isFirstPage) {
            messageResults.value = enrichedItems
        } else if (isConversationSearch) {
            // 会话内分页：每次只返回当前页的消息，此处与前次结果按会话合并（追加消息，累加 count）
            val existing = messageResults.value
            // Folds the last item of the new page into the last stored item and replaces the list
            // with that single item. For example, counts 20 and 5 give 25. When either list is
            // empty the stored results stay, though the count and hasMore below still update.
            if (existing.isNotEmpty() && enrichedItems.isNotEmpty()) {
                val prev = existing.last()
                val curr = enrichedItems.last()
                messageResults.value = listOf(
                    prev.copy(
                        messageCount = prev.messageCount + curr.messageCount,
                        messageList = prev.messageList + curr.messageList
                    )
                )
            }
        } else {
            // Cross-conversation pages are appended after the existing items.
            messageResults.value = messageResults.value + enrichedItems
        }
        // Publishes the SDK total count, not a page number, as messageResultTotalCount.
        messagePageIndex.value = totalCount
        messageHasMore.value = hasMore
    }

    /**
     * Looks up each distinct non-empty conversation ID in one SDK call and copies its show name
     * and face URL onto the items, with null values becoming empty strings. Items whose ID is
     * empty or missing from the returned map come back unchanged.
     */
    private suspend fun enrichConversationInfo(
        items: List<MessageSearchResultItem>
    ): List<MessageSearchResultItem> {
        // An empty list returns without calling the SDK.
        if (items.isEmpty()) return items

        val conversationIDs = items.map { it.conversationID }.filter { it.isNotEmpty() }.distinct()
        if (conversationIDs.isEmpty()) return items

        val conversationMap = suspendCoroutine<Map<String, V2TIMConversation>> { continuation ->
            V2TIMManager.getConversationManager()
                .getConversationList(conversationIDs, ConversationSearchCallback(continuation))
        }

        return items.map { item ->
            val conversation = conversationMap[item.conversationID] ?: return@map item
            item.copy(
                conversationShowName = conversation.showName ?: "",
                conversationAvatarURL = conversation.faceUrl ?: ""
            )
        }
    }
}
