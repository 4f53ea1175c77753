package io.trtc.tuikit.atomicxcore.api.contact

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.contact.ContactStore2

/**
 CompletionHandler type aliases

 New code should use the unified [CompletionHandler] directly.
 */
typealias LoadFriendsCompletion = CompletionHandler
/**
 * Each alias is only another name for CompletionHandler, so one handler fits any of these
 * operations, and a change to CompletionHandler's signature reaches all of them at once. Removing
 * an alias still breaks any code that names it.
 */
typealias LoadBlackListCompletion = CompletionHandler
typealias LoadFriendApplicationsCompletion = CompletionHandler
typealias DeleteFriendCompletion = CompletionHandler
typealias AcceptFriendCompletion = CompletionHandler
typealias RefuseFriendCompletion = CompletionHandler
typealias AddFriendCompletion = CompletionHandler
typealias SetFriendRemarkCompletion = CompletionHandler
typealias AddToBlackListCompletion = CompletionHandler
typealias RemoveFromBlackListCompletion = CompletionHandler
typealias ClearFriendApplicationUnreadCountCompletion = CompletionHandler

/**
 GetContactInfo operation specific callback type (returns data, cannot share with CompletionHandler)
 */
typealias GetContactInfoCompletion = GetContactInfoCompletionHandler

/**
 ContactStore — Friend Relationship Store

 ## Design Philosophy
 - Read data via `shared.state.xxx.collect { }`; call methods to trigger operations
 - Operation results (success/failure) delivered via [CompletionHandler] callbacks
 - All operation APIs except [getContactInfo] default handler = null

 ## Usage Examples
 ```kotlin
 // Read friend list
 ContactStore.shared.loadFriends()
 ContactStore.shared.state.friendList.collect { list -> updateUI(list) }
 ```
 */
abstract class ContactStore {

    /**
     * This is the read side of the store. Operation methods report only success or failure through
     * their handler, while loaded data such as the friend list is read by collecting the flows on
     * this state. getContactInfo is the exception and returns its data through its own callback
     * instead.
     */
    abstract val state: ContactState

    /**
     Load friend list

     - Parameter handler: Completion callback

     # Usage Example
     ```
         ContactStore.shared.loadFriends()
     ```
      */
    abstract fun loadFriends(handler: CompletionHandler? = null)

    /**
     Load blacklist list

     - Parameter handler: Completion callback

     # Usage Example
     ```
         ContactStore.shared.loadBlackList()
     ```
      */
    abstract fun loadBlackList(handler: CompletionHandler? = null)

    /**
     Load friend applications

     - Parameter handler: Completion callback
     */
    abstract fun loadFriendApplications(handler: CompletionHandler? = null)

    /**
     Delete friend

     - Parameters:
     - userID: User ID to delete
     - handler: Completion callback (async, nullable)

     # Usage Example
     ```
         ContactStore.shared.deleteFriend(userID = identifier)
     ```
      */
    abstract fun deleteFriend(userID: String, handler: CompletionHandler? = null)

    /**
     Accept friend application

     - Parameters:
     - info: Friend application info
     - handler: Completion callback (async, nullable)

     # Usage Example
     ```
         ContactStore.shared.acceptFriendApplication(friendApplicationInfo)
     ```
      */
    abstract fun acceptFriendApplication(info: FriendApplicationInfo, handler: CompletionHandler? = null)

    /**
     Reject friend application

     - Parameters:
     - info: Friend application info
     - handler: Completion callback (async, nullable)

     # Usage Example
     ```
         ContactStore.shared.refuseFriendApplication(friendApplicationInfo)
     ```
      */
    abstract fun refuseFriendApplication(info: FriendApplicationInfo, handler: CompletionHandler? = null)

    /**
     Add/apply friend

     Send friend request to target user.

     - Parameters:
     - userID: Target user ID
     - addWording: Request message (optional)
     - source: Source (optional)
     - handler: Completion callback (async, nullable)

     # Usage Example
     ```
         ContactStore.shared.addFriend(userID = identifier)
     ```
      */
    abstract fun addFriend(userID: String, addWording: String? = null, source: String? = null, handler: CompletionHandler? = null)

    /**
     Set friend remark

     - Parameters:
     - userID: Friend user ID
     - remark: Remark
     - handler: Completion callback (async, nullable)

     # Usage Example
     ```
         ContactStore.shared.setFriendRemark("user1", remark = "Remark")
     ```
      */
    abstract fun setFriendRemark(userID: String, remark: String, handler: CompletionHandler? = null)

    /**
     Add to blacklist

     - Parameters:
     - userID: User ID to blacklist
     - handler: Completion callback (async, nullable)

     # Usage Example
     ```
         ContactStore.shared.addToBlacklist(userID = identifier)
     ```
      */
    abstract fun addToBlacklist(userID: String, handler: CompletionHandler? = null)

    /**
     Remove from blacklist

     - Parameters:
     - userID: User ID to remove from blacklist
     - handler: Completion callback (async, nullable)

     # Usage Example
     ```
         ContactStore.shared.removeFromBlacklist(userID = identifier)
     ```
      */
    abstract fun removeFromBlacklist(userID: String, handler: CompletionHandler? = null)

    /**
     Batch get contact info

     Batch fetch contact details for given userIDs; data is returned via the callback.

     - Parameters:
     - userIDs: List of user IDs to query
     - handler: Completion callback

     # Usage Example
     ```
         ContactStore.shared.getContactInfo(listOf("user1", "user2"), handler)
     ```
      */
    abstract fun getContactInfo(userIDs: List<String>, handler: GetContactInfoCompletionHandler)

    /**
     Clear friend application unread count

     - Parameter handler: Completion callback (async, nullable)

     # Usage Example
     ```
         ContactStore.shared.clearFriendApplicationUnreadCount()
     ```
      */
    abstract fun clearFriendApplicationUnreadCount(handler: CompletionHandler? = null)

    companion object {
        /**
         Shared instance (singleton)

         # Usage Example
         ```
             val contactStore = ContactStore.shared
         ```
          */
        @JvmStatic
        val shared: ContactStore = ContactStore2()
    }
}
