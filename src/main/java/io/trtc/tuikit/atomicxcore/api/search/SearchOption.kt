package io.trtc.tuikit.atomicxcore.api.search

/**
 * Defaults cover friends, messages, groups and group members, with OR matching across keywords and
 * 20 results per page; every type-specific filter starts as null.
 */
data class SearchOption(
    /**
     * Keyword list match mode, default OR.
     */
    var keywordListMatchMode: KeywordListMatchMode = KeywordListMatchMode.OR,
    /**
     * Search scope: restrict the range of object types to search, default FRIEND, MESSAGE, GROUP and GROUP_MEMBER.
     */
    var searchScope: List<SearchType> = listOf(
        SearchType.FRIEND,
        SearchType.MESSAGE,
        SearchType.GROUP,
        SearchType.GROUP_MEMBER
    ),
    /**
     * Number of results per page, default 20.
     */
    var pageSize: Int = 20,
    /**
     * C2C user search filter.
     */
    var userFilter: UserSearchFilter? = null,
    /**
     * Group member search filter.
     */
    var groupMemberFilter: GroupMemberSearchFilter? = null,
    /**
     * Message search filter.
     */
    var messageFilter: MessageSearchFilter? = null
)
