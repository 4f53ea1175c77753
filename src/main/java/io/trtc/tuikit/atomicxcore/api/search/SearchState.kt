/*
 * Exposes search results as read-only StateFlows in five groups: users, friends, groups, group
 * members and messages. Each group has a list, a total count and a flag for whether more results
 * remain.
 */
package io.trtc.tuikit.atomicxcore.api.search

import kotlinx.coroutines.flow.StateFlow
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.login.UserProfile

/**
 * Group member results are the only kind held as a map from a String key to member lists, not as a
 * flat list.
 */
data class SearchState(
    val userList: StateFlow<List<UserProfile>>,
    val userTotalCount: StateFlow<Int>,
    val hasMoreUsers: StateFlow<Boolean>,

    val friendList: StateFlow<List<FriendSearchInfo>>,
    val friendTotalCount: StateFlow<Int>,
    val hasMoreFriends: StateFlow<Boolean>,

    val groupList: StateFlow<List<GroupSearchInfo>>,
    val groupTotalCount: StateFlow<Int>,
    val hasMoreGroups: StateFlow<Boolean>,

    val groupMemberList: StateFlow<Map<String, List<GroupMember>>>,
    val groupMemberTotalCount: StateFlow<Int>,
    val hasMoreGroupMembers: StateFlow<Boolean>,

    val messageResults: StateFlow<List<MessageSearchResultItem>>,
    val messageResultTotalCount: StateFlow<Int>,
    val hasMoreMessageResults: StateFlow<Boolean>,
)
