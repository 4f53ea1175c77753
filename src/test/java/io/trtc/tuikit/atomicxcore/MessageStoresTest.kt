/*
 * Drives the message, action and search stores end to end, switching the signed-in user with
 * repeated logins so one user sends and another reads. Each store call gets a labelled
 * CompletionHandler that appends "label: ok" or "label: failed code" to a shared list. await polls
 * that list while pumping the main looper until the label shows up. Many sends are fired without
 * waiting, and a later await or waitFor drains them before the assertions read store state or
 * expected failure codes. login, history and group wrap the common setup steps and return what the
 * tests read next.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.CreateGroupCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupCreateParams
import io.trtc.tuikit.atomicxcore.api.group.GroupStore
import io.trtc.tuikit.atomicxcore.api.group.GroupType
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.message.AudioMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.CustomMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.FileMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.ForwardMessageOption
import io.trtc.tuikit.atomicxcore.api.message.MediaQuality
import io.trtc.tuikit.atomicxcore.api.message.MergedForwardInfo
import io.trtc.tuikit.atomicxcore.api.message.MergedMessageListCompletionHandler
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageExtension
import io.trtc.tuikit.atomicxcore.api.message.MessageForwardType
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadDirection
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.MessageType
import io.trtc.tuikit.atomicxcore.api.message.SendMessageOption
import io.trtc.tuikit.atomicxcore.api.message.SendMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.TextMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.VideoMessagePayload
import io.trtc.tuikit.atomicxcore.api.search.SearchOption
import io.trtc.tuikit.atomicxcore.api.search.SearchStore
import io.trtc.tuikit.atomicxcore.api.search.SearchType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** One test per message/search job, on the in-memory IM service, as the library's users call the stores. */
@RunWith(RobolectricTestRunner::class)
class MessageStoresTest {
    /**
     * Every handler appends here and await scans it, and entries are never removed; a
     * copy-on-write list lets a scan run while another thread appends.
     */
    private val results = java.util.concurrent.CopyOnWriteArrayList<String>()  // handlers may report from IO threads

    /**
     * The failure description is dropped, so assertions compare only the label and the numeric
     * code, e.g. "missing image: failed 6017".
     */
    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code" }
    }

    /**
     * Polls for up to 5000 ms, idling the main looper and sleeping 5 ms between checks, until an
     * entry begins with the label plus a colon, so "m1" never matches "m10". A final idle runs
     * callbacks posted meanwhile, and the newest matching entry is returned; last throws
     * NoSuchElementException if nothing arrived in time. An entry left by an earlier call with the
     * same label ends the wait at once, which is why repeated steps add a unique suffix to their
     * label.
     */
    private fun await(what: String): String {
        val end = System.currentTimeMillis() + 5000
        while (results.none { it.startsWith("$what:") } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return results.last { it.startsWith("$what:") }
    }

    private fun login(userID: String) {
        // Appending the current size of results gives a second login of the same user its own
        // label, e.g. "login s_bob #9", so it waits for its own result and not the first one.
        val label = "login $userID #${results.size}"
        // Each login replaces the signed-in user; the tests log in every participant once, and the
        // user logged in last makes the calls that follow.
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "userSig", handler(label))
        await(label)
    }

    /**
     * Creates a list store for the conversation, loads it with the given option (null is passed
     * through to loadMessages) and returns only after the load reported, so its state is ready to
     * read.
     */
    private fun history(conversationID: String, option: MessageLoadOption? = null): MessageListStore =
        MessageListStore.create(conversationID).also {
            val label = "load $conversationID #${results.size}"
            it.loadMessages(option, handler(label))
            await(label)
        }

    /**
     * Null for any payload that isn't text, so mapped lists show null in those positions.
     */
    private fun text(m: MessageInfo) = (m.messagePayload as? TextMessagePayload)?.text

    /**
     * Creates a work group named "Team" with the given members under the current user and returns
     * the ID handed to onSuccess. Only one idle runs, with no polling, so the result is the empty
     * string if creation fails or its callback hasn't run by then.
     */
    private fun group(owner: String, vararg members: String): String {
        var groupID = ""
        GroupStore.shared.createGroup(GroupCreateParams(GroupType.WORK, "Team", memberList = members.toList()),
            object : CreateGroupCompletionHandler {
                override fun onSuccess(id: String) { groupID = id }
                override fun onFailure(code: Int, desc: String) {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        return groupID
    }

    /**
     * As s_alice, sends s_bob one message of each kind, two sends expected to fail, and a reply
     * quoting the first message, then reads the chat back as s_bob; the temp file's path is the
     * audio, video, snapshot and file source.
     */
    @Test
    fun sendEachKindWithQuoteAndOptions() {
        val file = File.createTempFile("notes", ".txt").apply { writeText("notes") }
        login("s_bob"); login("s_alice")
        val input = MessageInputStore.create("c2c_s_bob")
        // Sends aren't awaited one by one; the await inside history drains them before the list is
        // read.
        input.sendMessage(SendMessagePayload.TextSendMessagePayload("hi"), completion = handler("text"))
        input.sendMessage(SendMessagePayload.AudioSendMessagePayload(file.path, 3), completion = handler("audio"))
        input.sendMessage(SendMessagePayload.VideoSendMessagePayload(file.path, "mp4", 5, file.path), completion = handler("video"))
        input.sendMessage(SendMessagePayload.FileSendMessagePayload(file.path, "notes.txt"), completion = handler("file"))
        input.sendMessage(SendMessagePayload.CustomSendMessagePayload("{\"a\":1}", "card"), completion = handler("custom"))
        input.sendMessage(SendMessagePayload.FaceSendMessagePayload(2, "smile"), completion = handler("face"))
        // No file exists at this path; the test expects failure 6017 and no message in the chat.
        input.sendMessage(SendMessagePayload.ImageSendMessagePayload("/no/such.png"), completion = handler("missing image"))
        // No user named nobody ever logs in; the test expects 70107.
        MessageInputStore.create("c2c_nobody").sendMessage(SendMessagePayload.TextSendMessagePayload("?"), completion = handler("to nobody"))
        // first() is the "hi" text, since the list runs oldest first, as the type assertion below
        // shows.
        val first = history("c2c_s_bob").state.messageList.value.first()
        // The reply is not awaited; the await in the next login pumps its completion.
        input.sendMessage(SendMessagePayload.TextSendMessagePayload("re"), SendMessageOption(needReadReceipt = true, quoteMessage = first), handler("quote"))

        login("s_bob")
        // Bob's view holds seven messages: the six kinds that sent plus the reply, and neither
        // failed send.
        val list = history("c2c_s_alice").state.messageList.value
        assertEquals(listOf(MessageType.TEXT, MessageType.AUDIO, MessageType.VIDEO, MessageType.FILE, MessageType.CUSTOM,
            MessageType.FACE, MessageType.TEXT), list.map { it.messageType })
        assertEquals("notes.txt", (list[3].messagePayload as FileMessagePayload).fileName)
        assertEquals("card", (list[4].messagePayload as CustomMessagePayload).description)
        assertEquals(first.msgID, list[6].quoteInfo?.msgID)
        // Looks up the quoted message in Bob's list by the quote's msgID and checks it is the
        // original "hi".
        assertEquals("hi", text(list[6].quoteInfo.let { q -> list.first { it.msgID == q?.msgID } }))
        assertTrue(list[6].needReadReceipt)
        assertEquals("missing image: failed 6017", results.first { it.startsWith("missing image") })
        assertEquals("to nobody: failed 70107", results.first { it.startsWith("to nobody") })
    }

    /**
     * Pages three messages from h_alice to h_bob, deletes one, forwards the rest to h_carol singly
     * and merged, then has h_bob send read receipts and checks them from h_alice's side.
     */
    @Test
    fun historyPagesDeletesForwardsAndReceipts() {
        login("h_bob"); login("h_carol"); login("h_alice")
        val input = MessageInputStore.create("c2c_h_bob")
        for (i in 1..3) input.sendMessage(SendMessagePayload.TextSendMessagePayload("m$i"), SendMessageOption(needReadReceipt = true), handler("m$i"))
        // pageCount 2 gives the newest two messages, still oldest first, and hasOlderMessages
        // stays true because m1 lies beyond the page.
        val chat = history("c2c_h_bob", MessageLoadOption(pageCount = 2))
        assertEquals(listOf("m2", "m3"), chat.state.messageList.value.map { text(it) })
        assertTrue(chat.state.hasOlderMessages.value)
        // Older messages go in front, so the list becomes m1, m2, m3.
        chat.loadOlderMessages(handler("older"))
        await("older")
        assertEquals(listOf("m1", "m2", "m3"), chat.state.messageList.value.map { text(it) })
        chat.loadNewerMessages(handler("newer"))
        // The test expects loading newer messages at this point to fail with 6017.
        assertEquals("newer: failed 6017", await("newer"))

        // Deleting m1 removes it from the store's list without a reload.
        chat.deleteMessages(listOf(chat.state.messageList.value.first()), handler("delete"))
        await("delete")
        assertEquals(listOf("m2", "m3"), chat.state.messageList.value.map { text(it) })
        val carol = MessageListStore.create("c2c_h_carol")
        // The default option forwards each message on its own, giving two TEXT messages in Carol's
        // chat.
        chat.forwardMessages(chat.state.messageList.value, ForwardMessageOption(), "c2c_h_carol", handler("forward"))
        await("forward")
        // MERGED packs both into one message, so Carol's chat ends with a single MERGED entry
        // after the two texts.
        chat.forwardMessages(chat.state.messageList.value, ForwardMessageOption(MessageForwardType.MERGED,
            MergedForwardInfo("Chat with Bob", listOf("m2", "m3"))), "c2c_h_carol", handler("merged"))
        await("merged")
        carol.loadMessages(completion = handler("carol chat"))
        await("carol chat")
        assertEquals(listOf(MessageType.TEXT, MessageType.TEXT, MessageType.MERGED), carol.state.messageList.value.map { it.messageType })

        login("h_bob")
        val bob = history("c2c_h_alice")
        bob.sendMessageReadReceipts(bob.state.messageList.value, handler("read"))
        await("read")
        login("h_alice")
        // Each of h_alice's two remaining messages must report isPeerRead true; one without
        // readReceiptInfo would map to null.
        val receipts = history("c2c_h_bob").state.messageList.value.map { it.readReceiptInfo?.isPeerRead }
        assertEquals(listOf(true, true), receipts)
    }

    /**
     * Gives one group message from a_alice a reaction, an extension, a pin and an unread-member
     * query, plus two calls expected to fail; it is then merge-forwarded, its inner list
     * downloaded and the message deleted.
     */
    @Test
    fun actionsOnOneMessage() {
        login("a_bob"); login("a_alice")
        val groupID = group("a_alice", "a_bob")
        MessageInputStore.create("group_$groupID").sendMessage(SendMessagePayload.TextSendMessagePayload("plan"),
            SendMessageOption(needReadReceipt = true, isExtensionEnabled = true), handler("send"))
        val chat = history("group_$groupID")
        val action = MessageActionStore.create(chat.state.messageList.value.single())
        // Only the last of these calls is awaited; the takeLast(2) check below relies on the final
        // two results arriving in call order.
        action.addReaction("like", handler("react"))
        action.loadReactionUsers("like", 10, handler("reaction users"))
        action.setExtensions(listOf(MessageExtension("vote", "yes")), handler("extensions"))
        action.loadUnreadMembers(10, handler("unread"))
        action.pin(true, handler("pin"))
        action.translateText(listOf("plan"), null, "de", handler("translate"))
        action.loadReactionUsers("", 10, handler("no reaction"))
        await("no reaction")
        // Read again from the list store: reaction, extension and pin set through the action store
        // appear on the list store's message.
        val message = chat.state.messageList.value.single()
        assertEquals(listOf(1), message.reactionList.map { it.totalUserCount })
        assertEquals(listOf("a_alice"), action.state.reactionUserList.value.map { it.userID })
        assertEquals(listOf("yes"), message.extensionList.map { it.extensionValue })
        // a_bob is the only other member and has not read the message.
        assertEquals(listOf("a_bob"), action.state.unreadMemberList.value.map { it.userID })
        assertTrue(message.isPinned)
        // Translating into "de" and loading users of an empty reaction ID are expected to fail
        // with 6013 and 6017.
        assertEquals(listOf("translate: failed 6013", "no reaction: failed 6017"), results.takeLast(2))

        val merged = MessageListStore.create("c2c_a_bob")
        chat.forwardMessages(listOf(message), ForwardMessageOption(MessageForwardType.MERGED, MergedForwardInfo("Plan")), "c2c_a_bob", handler("merge"))
        await("merge")
        merged.loadMessages(completion = handler("merged chat"))
        await("merged chat")
        var inner: List<MessageInfo>? = null
        MessageActionStore.create(merged.state.messageList.value.single()).downloadMergedMessageList(object : MergedMessageListCompletionHandler {
            override fun onSuccess(messages: List<MessageInfo>) { inner = messages; results += "download: ok" }
            override fun onFailure(code: Int, desc: String) { results += "download: failed $code" }
        })
        await("download")
        assertEquals(listOf("plan"), inner?.map { text(it) })
        // The inner copy keeps the "like" reaction the original carried when it was forwarded.
        assertEquals(listOf("like"), inner?.single()?.reactionList?.map { it.reactionID })
        // Deleting through a fresh action store also empties the group chat's list store.
        MessageActionStore.create(message).delete(handler("delete"))
        await("delete")
        assertEquals(emptyList<MessageInfo>(), chat.state.messageList.value)
    }

    /**
     * The group ID "dev_group_1" itself contains "group_", so the conversation ID holds that text
     * twice; the chat must still load its history and append a message sent after the load.
     */
    @Test
    fun aGroupWhoseIDHoldsGroupPrefixShowsItsHistoryAndNewMessages() {
        login("p_bob"); login("p_alice")
        GroupStore.shared.createGroup(GroupCreateParams(GroupType.WORK, "Dev", "dev_group_1", memberList = listOf("p_bob")),
            object : CreateGroupCompletionHandler {
                override fun onSuccess(id: String) {}
                override fun onFailure(code: Int, desc: String) {}
            })
        // Both callbacks are empty, so the test uses the fixed ID it asked for.
        shadowOf(Looper.getMainLooper()).idle()
        val input = MessageInputStore.create("group_dev_group_1")
        input.sendMessage(SendMessagePayload.TextSendMessagePayload("hi"), completion = handler("hi"))
        await("hi")
        val chat = history("group_dev_group_1")
        assertEquals(listOf("hi"), chat.state.messageList.value.map { text(it) })
        input.sendMessage(SendMessagePayload.TextSendMessagePayload("again"), completion = handler("again"))
        // No reload follows; "again" must reach the already loaded store.
        await("again")
        assertEquals(listOf("hi", "again"), chat.state.messageList.value.map { text(it) })
    }

    /**
     * Searches "bob" over members and one group chat's messages in pages of two, asks for more,
     * searches groups and friends by name, then expects failures for an empty keyword list and
     * after logout.
     */
    @Test
    fun searchFriendsGroupsMembersAndMessagesWithPaging() {
        login("f_bob"); login("f_alice")
        val groupID = group("f_alice", "f_bob")
        for (i in 1..3) MessageInputStore.create("group_$groupID").sendMessage(SendMessagePayload.TextSendMessagePayload("bob $i"), completion = handler("m$i"))
        val search = SearchStore.create()
        // The filter limits message search to this group's conversation, so messageResults holds
        // one entry.
        search.search(listOf("bob"), SearchOption(pageSize = 2, messageFilter = io.trtc.tuikit.atomicxcore.api.search.MessageSearchFilter("group_$groupID")), handler("search"))
        await("search")
        assertEquals(listOf("f_bob"), search.state.groupMemberList.value[groupID]?.map { it.userID })
        // Message hits come newest first, so a page of two is "bob 3", "bob 2", leaving one more
        // and hasMoreMessageResults true.
        assertEquals(listOf("bob 3", "bob 2"), search.state.messageResults.value.single().messageList.map { text(it) })
        assertTrue(search.state.hasMoreMessageResults.value)
        search.searchMore(SearchType.MESSAGE, handler("more"))
        await("more")
        // messageCount reaches 3 once the second page has arrived.
        assertEquals(3, search.state.messageResults.value.single().messageCount)
        // group() names every group "Team", so this group is the one match.
        search.search(listOf("Team"), SearchOption(searchScope = listOf(SearchType.GROUP, SearchType.FRIEND)), handler("groups"))
        await("groups")
        assertEquals(listOf(groupID), search.state.groupList.value.map { it.groupID })
        search.search(emptyList(), completion = handler("empty"))
        assertEquals("empty: failed 6017", await("empty"))
        LoginStore.shared.logout(handler("logout"))
        await("logout")
        search.search(listOf("bob"), completion = handler("logged out"))
        assertEquals("logged out: failed 6014", await("logged out"))
    }

    /**
     * Like await but on a condition over store state: polls for up to 5000 ms and returns quietly
     * on timeout, leaving the next assertion to report.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Loads a window around a cursor message, then expects the same load after logout to fail with
     * 6005.
     */
    @Test
    fun loadAroundAMessageThenLoggedOut() {
        login("b_bob"); login("b_alice")
        val input = MessageInputStore.create("c2c_b_bob")
        for (i in 1..5) input.sendMessage(SendMessagePayload.TextSendMessagePayload("m$i"), completion = handler("m$i"))
        // Index 2 of the oldest-first list is m3.
        val middle = history("c2c_b_bob").state.messageList.value[2]
        val around = MessageLoadOption(direction = MessageLoadDirection.BOTH, pageCount = 1, cursor = middle)
        val chat = history("c2c_b_bob", around)
        // BOTH with pageCount 1 around m3 yields m2, m3, m4, leaving m1 and m5 outside, so both
        // flags below are true.
        assertEquals(listOf("m2", "m3", "m4"), chat.state.messageList.value.map { text(it) })
        assertTrue(chat.state.hasOlderMessages.value && chat.state.hasNewerMessages.value)
        LoginStore.shared.logout(handler("logout"))
        await("logout")
        chat.loadMessages(around, handler("logged out"))
        assertEquals("logged out: failed 6005", await("logged out"))
    }

    /**
     * q_bob sends "hi", q_alice replies quoting it and deletes it, and her reloaded chat holds
     * only the reply, whose quote must report DELETED.
     */
    @Test
    fun aQuoteOfADeletedMessageShowsDeleted() {
        login("q_alice"); login("q_bob")
        MessageInputStore.create("c2c_q_alice").sendMessage(SendMessagePayload.TextSendMessagePayload("hi"), completion = handler("hi"))
        login("q_alice")
        val hi = history("c2c_q_bob").state.messageList.value.single()
        MessageInputStore.create("c2c_q_bob").sendMessage(SendMessagePayload.TextSendMessagePayload("hello"), SendMessageOption(quoteMessage = hi), handler("reply"))
        MessageActionStore.create(hi).delete(handler("delete"))
        await("delete")
        val chat = history("c2c_q_bob")
        // Polls because the quote's status is read from store state that can change after the load
        // returned.
        waitFor { chat.state.messageList.value.single().quoteInfo?.status == MessageStatus.DELETED }
        assertEquals(listOf("hello" to MessageStatus.DELETED), chat.state.messageList.value.map { text(it) to it.quoteInfo?.status })
    }

    /**
     * Forwarding to "c2c_w_bbo", a user who never logged in, is expected to fail with 70107.
     */
    @Test
    fun forwardToAMisspelledUserFails() {
        login("w_bob"); login("w_alice")
        MessageInputStore.create("c2c_w_bob").sendMessage(SendMessagePayload.TextSendMessagePayload("hi"), completion = handler("hi"))
        val chat = history("c2c_w_bob")
        chat.forwardMessages(chat.state.messageList.value, ForwardMessageOption(), "c2c_w_bbo", handler("forward"))
        assertEquals("forward: failed 70107", await("forward"))
    }

    /**
     * d_bob sends a video, an audio and a file built from one temp file holding "clip"; d_alice
     * downloads each, the video at two qualities and the file twice, and every filled path must
     * read back "clip".
     */
    @Test
    fun downloadsFillTheMediaPaths() {
        val clip = File.createTempFile("clip", ".mp4").apply { writeText("clip") }
        login("d_alice"); login("d_bob")
        val input = MessageInputStore.create("c2c_d_alice")
        input.sendMessage(SendMessagePayload.VideoSendMessagePayload(clip.path, "mp4", 5, clip.path), completion = handler("video"))
        input.sendMessage(SendMessagePayload.AudioSendMessagePayload(clip.path, 3), completion = handler("audio"))
        input.sendMessage(SendMessagePayload.FileSendMessagePayload(clip.path, "clip.mp4"), completion = handler("file"))
        login("d_alice")
        val chat = history("c2c_d_bob")
        fun download(i: Int, quality: MediaQuality?, what: String) {
            MessageActionStore.create(chat.state.messageList.value[i]).downloadMedia(quality, handler(what))
            await(what)
        }
        // THUMBNAIL fills videoSnapshotPath and null fills videoPath, as the path checks below
        // show.
        download(0, MediaQuality.THUMBNAIL, "snapshot"); download(0, null, "video file")
        download(1, null, "sound"); download(2, null, "doc"); download(2, null, "doc again")
        // Takes the first three payloads; the casts below fail if they are not in send order.
        val (video, audio, doc) = chat.state.messageList.value.map { it.messagePayload }
        val paths = listOf((video as VideoMessagePayload).videoSnapshotPath, video.videoPath,
            (audio as AudioMessagePayload).audioPath, (doc as FileMessagePayload).filePath)
        // The !! fails if any download left its path null.
        assertEquals(listOf("clip", "clip", "clip", "clip"), paths.map { File(it!!).readText() })
        assertEquals(listOf("snapshot", "video file", "sound", "doc", "doc again").map { "$it: ok" }, results.takeLast(5))
    }

    /**
     * Two members leave a read-receipt message unread; after a count of 0 is expected to fail with
     * 6017, unread members load one at a time and page on with loadMoreMembers.
     */
    @Test
    fun unreadMembersPageOnWithLoadMoreMembers() {
        login("u_bob"); login("u_carol"); login("u_alice")
        val groupID = group("u_alice", "u_bob", "u_carol")
        MessageInputStore.create("group_$groupID").sendMessage(SendMessagePayload.TextSendMessagePayload("lunch?"),
            SendMessageOption(needReadReceipt = true), handler("send"))
        val action = MessageActionStore.create(history("group_$groupID").state.messageList.value.single())
        // Not awaited; its failure is read from results at the end.
        action.loadUnreadMembers(0, handler("no count"))
        // A count of 1 returns one member, so the second arrives only through loadMoreMembers.
        action.loadUnreadMembers(1, handler("unread"))
        await("unread")
        action.loadMoreMembers(true, handler("more"))
        await("more")
        // Sorted so the check does not depend on which member came first.
        assertEquals(listOf("u_bob", "u_carol"), action.state.unreadMemberList.value.map { it.userID }.sorted())
        assertEquals(emptyList<String>(), action.state.readMemberList.value.map { it.userID })
        assertEquals("no count: failed 6017", results.first { it.startsWith("no count") })
    }
}
