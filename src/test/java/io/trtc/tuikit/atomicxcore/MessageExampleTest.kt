/*
 * Plays a two-user chat through the message stores. One user sends text and an image while the
 * other is away; the other loads the history, replies with a quote, reacts, downloads and revokes.
 * She then posts and pins in a group, and searches across conversations. Every call reports
 * through a labelled handler into results, and await() polls for a label while running the main
 * looper. The println lines only show the chat for reading. The closing assertions check the final
 * messages, the pinned list, the search hits and the expected failures.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.CreateGroupCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupCreateParams
import io.trtc.tuikit.atomicxcore.api.group.GroupStore
import io.trtc.tuikit.atomicxcore.api.group.GroupType
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.message.ImageMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageInfo
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListType
import io.trtc.tuikit.atomicxcore.api.message.MessageLoadOption
import io.trtc.tuikit.atomicxcore.api.message.MessageStatus
import io.trtc.tuikit.atomicxcore.api.message.SendMessageOption
import io.trtc.tuikit.atomicxcore.api.message.SendMessagePayload.ImageSendMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.SendMessagePayload.TextSendMessagePayload
import io.trtc.tuikit.atomicxcore.api.message.TextMessagePayload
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

/** The README's message example: two users chat on the in-memory IM service through the library's stores. */
@RunWith(RobolectricTestRunner::class)
class MessageExampleTest {
    private val results = java.util.concurrent.CopyOnWriteArrayList<String>()  // handlers may report from IO threads

    /**
     * Each outcome line starts with the label and a colon, which is what await() matches. Failures
     * also carry the code and desc.
     */
    private fun handler(what: String) = object : CompletionHandler {
        override fun onSuccess() { results += "$what: ok" }
        override fun onFailure(code: Int, desc: String) { results += "$what: failed $code $desc" }
    }

    /** Runs what the stores posted to the main thread until [what] has reported (the stores load on IO threads). */
    private fun await(what: String) {
        // A label that has already reported ends the wait at once, so each awaited label must be
        // new. The colon keeps "history" from matching "group history:".
        val end = System.currentTimeMillis() + 5000
        while (results.none { it.startsWith("$what:") } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A final idle delivers what was posted with or after the report.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun login(userID: String, nickname: String) {
        // The login itself is not awaited; only the profile update after it is.
        LoginStore.shared.login(RuntimeEnvironment.getApplication(), 1400000001, userID, "userSig", handler("login $userID"))
        // Adding the results count makes the label unique, so msg_alice's second login waits for
        // its own report instead of finding the first.
        val label = "profile $userID #${results.size}"
        LoginStore.shared.setSelfInfo(UserProfile(userID, nickname = nickname), handler(label))
        await(label)
    }

    /**
     * One line per message: sender, type and status, then the text, or the image's local path,
     * else its URL. Reactions show as likex1, and a quote shows the first 8 characters of its
     * msgID.
     */
    private fun show(m: MessageInfo) = "${m.from} ${m.messageType} ${m.status}: " + when (val p = m.messagePayload) {
        is TextMessagePayload -> p.text
        is ImageMessagePayload -> p.originalImagePath ?: p.originalImageURL
        else -> p
    } + (if (m.reactionList.isEmpty()) "" else " " + m.reactionList.map { "${it.reactionID}x${it.totalUserCount}" }) +
        (m.quoteInfo?.let { " (re ${it.msgID.take(8)})" } ?: "")

    @Test
    fun twoUsersChat() {
        // Four known bytes, compared against the downloaded copy at the end.
        val photo = File.createTempFile("hike", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        login("msg_alice", "Alice")
        // Alice logs in once and leaves, so Bob sends to her while she is away.
        LoginStore.shared.logout(handler("logout msg_alice"))

        login("msg_bob", "Bob")
        val toAlice = MessageInputStore.create("c2c_msg_alice")
        toAlice.sendMessage(TextSendMessagePayload("Photos from the hike!"), completion = handler("bob sends text"))
        toAlice.sendMessage(ImageSendMessagePayload(photo.path), completion = handler("bob sends image"))
        // An empty text is refused with 6017 and is not part of the history Alice loads.
        toAlice.sendMessage(TextSendMessagePayload(""), completion = handler("bob sends empty text"))
        LoginStore.shared.logout(handler("logout msg_bob"))

        login("msg_alice", "Alice")
        val chat = MessageListStore.create("c2c_msg_bob")
        chat.loadMessages(completion = handler("history"))
        await("history")
        println("alice's chat with bob: " + chat.state.messageList.value.map { show(it) })
        // Destructuring takes the first two messages, Bob's text and image.
        val (text, image) = chat.state.messageList.value

        MessageInputStore.create("c2c_msg_bob").sendMessage(
            TextSendMessagePayload("Great hike, see you at 8"), SendMessageOption(quoteMessage = text), handler("alice replies"))
        MessageActionStore.create(image).addReaction("like", handler("alice reacts"))
        val download = MessageActionStore.create(image)
        download.downloadMedia(completion = handler("alice downloads the image"))
        await("alice downloads the image")
        // Alice's reply was appended to the loaded chat, so last() returns it.
        val reply = chat.state.messageList.value.last()
        MessageActionStore.create(reply).revoke(handler("alice revokes her reply"))
        // Alice can revoke her own reply, but revoking Bob's text fails.
        MessageActionStore.create(text).revoke(handler("alice revokes bob's text"))
        println("after reply, reaction, download and revoke: " + chat.state.messageList.value.map { show(it) })

        var groupID = ""
        GroupStore.shared.createGroup(GroupCreateParams(GroupType.WORK, "Hike photos", memberList = listOf("msg_bob")),
            object : CreateGroupCompletionHandler {
                override fun onSuccess(id: String) { groupID = id; results += "create group: ok" }
                override fun onFailure(code: Int, desc: String) { results += "create group: failed $code $desc" }
            })
        await("create group")
        // The new group's history holds nothing until Alice posts, so single() below picks her
        // post.
        val group = MessageListStore.create("group_$groupID")
        group.loadMessages(completion = handler("group history"))
        await("group history")
        MessageInputStore.create("group_$groupID").sendMessage(TextSendMessagePayload("Meet at the hike trailhead"), completion = handler("alice posts"))
        // Pins the group post; pinning the c2c image below fails with 6017.
        MessageActionStore.create(group.state.messageList.value.single()).pin(true, handler("alice pins"))
        MessageActionStore.create(image).pin(true, handler("alice pins a c2c message"))
        val pinned = MessageListStore.create("group_$groupID")
        // Loading the PINNED list fills pinnedMessageList, not messageList.
        pinned.loadMessages(MessageLoadOption(messageListType = MessageListType.PINNED), handler("pinned"))
        await("pinned")
        println("pinned in the group: " + pinned.state.pinnedMessageList.value.map { show(it) })

        val search = SearchStore.create()
        // Searches messages only; the hits come from the chat with Bob and from the group.
        search.search(listOf("hike"), SearchOption(searchScope = listOf(SearchType.MESSAGE)), handler("search"))
        await("search")
        println("search for \"hike\": " + search.state.messageResults.value.map { r ->
            "${r.conversationShowName} (${r.conversationID}): " + r.messageList.map { show(it) }
        })
        println("results: $results")

        val messages = chat.state.messageList.value
        // The image has no text, and the revoked reply keeps its text.
        assertEquals(listOf("Photos from the hike!", null, "Great hike, see you at 8"),
            messages.map { (it.messagePayload as? TextMessagePayload)?.text })
        // Only the reply is REVOKED; Bob's text keeps SEND_SUCCESS because revoking it failed.
        assertEquals(listOf(MessageStatus.SEND_SUCCESS, MessageStatus.SEND_SUCCESS, MessageStatus.REVOKED), messages.map { it.status })
        assertEquals(listOf("like"), messages[1].reactionList.map { it.reactionID })
        assertEquals(text.msgID, messages[2].quoteInfo?.msgID)
        // downloadMedia filled originalImagePath with a copy holding the same bytes as the photo.
        assertEquals(photo.readBytes().toList(), File((messages[1].messagePayload as ImageMessagePayload).originalImagePath!!).readBytes().toList())
        assertEquals(listOf("Meet at the hike trailhead"), pinned.state.pinnedMessageList.value.map { (it.messagePayload as TextMessagePayload).text })
        assertEquals(setOf("c2c_msg_bob", "group_$groupID"), search.state.messageResults.value.map { it.conversationID }.toSet())
        assertTrue(results.contains("bob sends empty text: failed 6017 text cannot be empty"))
        assertTrue(results.any { it.startsWith("alice revokes bob's text: failed") })
        assertTrue(results.contains("alice pins a c2c message: failed 6017 Only group messages can be pinned"))
    }
}
