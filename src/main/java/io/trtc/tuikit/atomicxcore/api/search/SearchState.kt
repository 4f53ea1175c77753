package io.trtc.tuikit.atomicxcore.api.search

import av.a0_2
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.login.UserProfile

/**
 * Results come in five categories, each holding a list, a total count and a has-more flag;
 * searchMore takes a SearchType to load more of one category.
 */
data class SearchState(
    val userList: a0_2<List<UserProfile>>,
    val userTotalCount: a0_2<Int>,
    val hasMoreUsers: a0_2<Boolean>,

    val friendList: a0_2<List<FriendSearchInfo>>,
    val friendTotalCount: a0_2<Int>,
    val hasMoreFriends: a0_2<Boolean>,

    val groupList: a0_2<List<GroupSearchInfo>>,
    val groupTotalCount: a0_2<Int>,
    val hasMoreGroups: a0_2<Boolean>,

    val groupMemberList: a0_2<Map<String, List<GroupMember>>>,
    val groupMemberTotalCount: a0_2<Int>,
    val hasMoreGroupMembers: a0_2<Boolean>,

    val messageResults: a0_2<List<MessageSearchResultItem>>,
    val messageResultTotalCount: a0_2<Int>,
    val hasMoreMessageResults: a0_2<Boolean>,
)
