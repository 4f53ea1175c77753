/*
 * Drives each hybrid dispatcher and API the way a host does, with everything passed as JSON text.
 * Requests are parsed into HybridRequest and handed to an API object along with a reply callback,
 * and each reply comes back as a JSON string. Dispatchers get listener keys parsed from host JSON.
 * Whatever they emit is decoded back to the listener's name and recorded beside its data, so
 * assertions read lines like "name json". Replies and emissions may be posted to the Robolectric
 * main looper, so every step runs that looper before asserting. The shared stores keep state
 * between tests, so some tests reset or end what they started.
 */
package io.trtc.tuikit.atomicxcore

import android.os.Looper
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.contact.ContactStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationGroupStore
import io.trtc.tuikit.atomicxcore.api.conversation.ConversationListStore
import io.trtc.tuikit.atomicxcore.api.device.AudioChangerType
import io.trtc.tuikit.atomicxcore.api.device.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.device.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.device.DeviceStore
import io.trtc.tuikit.atomicxcore.api.group.GroupMemberStore
import io.trtc.tuikit.atomicxcore.api.group.GroupStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.api.message.MessageActionStore
import io.trtc.tuikit.atomicxcore.api.message.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.message.MessageListStore
import io.trtc.tuikit.atomicxcore.api.search.SearchStore
import io.trtc.tuikit.atomicxcore.hybridapi.api.ContactAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.ConversationGroupAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.ConversationListAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.GroupAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.GroupMemberAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.LikeAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.LoginAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.MessageActionAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.MessageInputAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.MessageListAPI
import io.trtc.tuikit.atomicxcore.hybridapi.api.SearchAPI
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridRequest
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.AudioEffectDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.BaseBeautyDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.CallDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.ContactDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.ConversationGroupDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.ConversationListDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.DeviceDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.Dispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.GroupDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.GroupMemberDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.LikeDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.LoginDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.MessageActionDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.MessageListDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.SearchDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.json.getSharedGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Each dispatcher as a host reaches it: JSON requests through the hybrid APIs, state and events back as JSON. */
@RunWith(RobolectricTestRunner::class)
class HybridApiTest {
    /**
     * The Robolectric application, handed to the APIs that take a context.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every reply from call(), in arrival order. The list is thread-safe, so callbacks on other
     * threads can append while the test polls its size.
     */
    private val replies = CopyOnWriteArrayList<String>()
    /** What the dispatchers emit: the listener's name and the JSON of its data. */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * The key arrives as JSON and is parsed back to HybridListenerKey only to recover its name.
     * For example, a key naming loginStatus with data {"loginStatus":1} is stored as the line
     * loginStatus {"loginStatus":1}.
     */
    private val emit: (String, String) -> Unit =
        { key, data -> events += "${getSharedGson().fromJson(key, HybridListenerKey::class.java).name} $data" }

    /**
     * Runs every task already queued on the paused main looper, which is where stores post state
     * changes and callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Sends one host request (JSON) to an API and waits for its one JSON reply. */
    private fun call(json: String, api: (HybridRequest, (String) -> Unit) -> Unit): String {
        // Records how many replies exist, so the wait below ends on the first new reply rather
        // than on an older one.
        val n = replies.size
        api(getSharedGson().fromJson(json, HybridRequest::class.java)) { replies += it }
        // Polls for up to five seconds, idling the main looper on each round because the reply may
        // be posted there. If nothing arrives, last() below returns an older reply, or throws when
        // there has been none.
        val end = System.currentTimeMillis() + 5000
        while (replies.size == n && System.currentTimeMillis() < end) { idle(); Thread.sleep(5) }
        // One more idle after the reply lets state emissions queued behind it reach events before
        // the test asserts on them.
        idle()
        return replies.last()
    }

    /**
     * The reply the APIs give on success with no result data. For example, ok("login") is
     * {"api":"login","code":0,"desc":"","data":null}.
     */
    private fun ok(api: String) = """{"api":"$api","code":0,"desc":"","data":null}"""

    /** Adds a host listener for one state field, given as the host's key JSON. */
    private fun listen(dispatcher: Dispatcher, store: String, name: String) {
        // Builds the key as a host sends it, JSON with type "state". It then idles so anything the
        // dispatcher posts on adding the listener is delivered before the test goes on.
        dispatcher.addListener(getSharedGson().fromJson("""{"type":"state","target":"$store","name":"$name"}""", HybridListenerKey::class.java))
        idle()
    }

    /**
     * The trailing space stops one name from matching another that merely begins with it. The call
     * throws if the name was never emitted.
     */
    private fun last(name: String) = events.last { it.startsWith("$name ") }

    /**
     * A key with only the type and the store target filled in, passed to the dispatchers that take
     * one in their constructor.
     */
    private fun key(store: String) = HybridListenerKey("state", store, "", null, null)

    /**
     * Logs in through the hybrid LoginAPI with a fixed sdkAppID. Logging in another user makes
     * that user the current one.
     */
    private fun login(user: String) =
        call("""{"api":"login","params":{"sdkAppID":1400000001,"userID":"$user","userSig":"sig"}}""", LoginAPI(app)::login)

    /**
     * Sends a text from the logged-in user through MessageInputAPI. The request names no
     * conversation; it comes from the store created for conversationID.
     */
    private fun send(conversationID: String, text: String) = call(
        """{"api":"sendMessage","params":{"payload":{"type":"text","text":"$text"}}}""",
    ) { r, cb -> MessageInputAPI(app).callAPI(MessageInputStore.create(conversationID), r, cb) }

    @Test
    fun loginDispatcher() {
        val dispatcher = LoginDispatcher(emit)
        // The listener is added before login, so each later status change is recorded as it
        // happens.
        listen(dispatcher, "LoginStore", "loginStatus")
        assertEquals(ok("login"), login("hy_ann"))
        // The host receives the raw status numbers: 1 after login, then 3 after logout.
        assertEquals("loginStatus {\"loginStatus\":1}", last("loginStatus"))
        assertEquals(ok("logout"), call("""{"api":"logout"}""", LoginAPI(app)::logout))
        assertEquals("loginStatus {\"loginStatus\":3}", last("loginStatus"))
    }

    @Test
    fun contactDispatcher() {
        login("hy_cat")
        // hy_cat logs in first, then hy_dan, now the current user, sends the friend request to
        // hy_cat.
        login("hy_dan")
        val api: (HybridRequest, (String) -> Unit) -> Unit = { r, cb -> ContactAPI().callAPI(ContactStore.shared, r, cb) }
        assertEquals(ok("addFriend"), call("""{"api":"addFriend","params":{"userID":"hy_cat","addWording":"hi"}}""", api))
        // Switches to hy_cat, the recipient, whose pending applications are loaded next.
        login("hy_cat")
        listen(ContactDispatcher(ContactStore.shared, key("ContactStore"), emit), "ContactStore", "friendApplicationUnreadCount")
        assertEquals(ok("loadFriendApplications"), call("""{"api":"loadFriendApplications"}""", api))
        assertEquals("friendApplicationUnreadCount {\"friendApplicationUnreadCount\":1}", last("friendApplicationUnreadCount"))
        assertEquals("hi", ContactStore.shared.state.friendApplicationList.value.single().addWording)
        // An unknown api name gets error 6017, with a desc naming the api and the store, and the
        // reply has no data field.
        assertEquals("""{"api":"poke","code":6017,"desc":"Unknown api: poke in Contact"}""", call("""{"api":"poke"}""", api))
    }

    @Test
    fun conversationListAndFolderDispatchers() {
        login("hy_eve")
        login("hy_fay")
        // hy_fay, logged in last, sends to hy_eve, which gives hy_fay's list a conversation to
        // load.
        assertEquals(ok("sendMessage"), send("c2c_hy_eve", "hello"))
        // A fresh list store from create(), unlike the shared folder store used below.
        val list = ConversationListStore.create()
        listen(ConversationListDispatcher(list, key("ConversationListStore"), emit), "ConversationListStore", "conversationList")
        assertEquals(ok("loadConversations"), call("""{"api":"loadConversations"}""") { r, cb -> ConversationListAPI().callAPI(list, r, cb) })
        assertTrue(last("conversationList").contains("c2c_hy_eve"))

        val folders = ConversationGroupStore.shared
        listen(ConversationGroupDispatcher(folders, key("ConversationGroupStore"), emit), "ConversationGroupStore", "groupList")
        // Creates a conversation folder named Work holding the conversation just loaded. Its name
        // then appears in the emitted groupList.
        assertEquals(ok("createGroup"), call("""{"api":"createGroup","params":{"groupName":"Work","conversationIDList":["c2c_hy_eve"]}}""")
            { r, cb -> ConversationGroupAPI().callAPI(folders, r, cb) })
        assertTrue(last("groupList").contains("Work"))
    }

    @Test
    fun groupAndGroupMemberDispatchers() {
        login("hy_gus")
        login("hy_hal")
        val api: (HybridRequest, (String) -> Unit) -> Unit = { r, cb -> GroupAPI().callAPI(GroupStore.shared, r, cb) }
        // hy_hal creates the group with hy_gus as a member. The new ID appears only in the reply's
        // data, so a regex pulls it out.
        val reply = call("""{"api":"createGroup","params":{"groupType":"Work","groupName":"Club","memberList":["hy_gus"]}}""", api)
        val groupID = Regex("\"groupID\":\"([^\"]+)\"").find(reply)!!.groupValues[1]
        listen(GroupDispatcher(GroupStore.shared, key("GroupStore"), emit), "GroupStore", "joinedGroupList")
        assertEquals(ok("loadJoinedGroups"), call("""{"api":"loadJoinedGroups"}""", api))
        assertTrue(last("joinedGroupList").contains(groupID))

        val members = GroupMemberStore.create(groupID)
        listen(GroupMemberDispatcher(members, key("GroupMemberStore"), emit), "GroupMemberStore", "memberList")
        assertEquals(ok("loadMembers"), call("""{"api":"loadMembers"}""") { r, cb -> GroupMemberAPI().callAPI(members, r, cb) })
        // The emitted member list puts the creator first, then the listed member.
        assertEquals(listOf("hy_hal", "hy_gus"), Regex("\"userID\":\"([^\"]+)\"").findAll(last("memberList")).map { it.groupValues[1] }.toList())
        // a list given as text that is no JSON array is answered, as an empty list
        assertTrue(call("""{"api":"getMemberInfo","params":{"userIDList":"hy_gus"}}""") { r, cb -> GroupMemberAPI().callAPI(members, r, cb) }
            .startsWith("""{"api":"getMemberInfo","""))
    }

    @Test
    fun messageListActionAndSearchDispatchers() {
        login("hy_ida")
        login("hy_jon")
        // hy_jon, logged in last, sends the text that both the history load and the search below
        // find.
        send("c2c_hy_ida", "see you at noon")
        val history = MessageListStore.create("c2c_hy_ida")
        listen(MessageListDispatcher(history, key("MessageListStore"), emit), "MessageListStore", "messageList")
        assertEquals(ok("loadMessages"), call("""{"api":"loadMessages"}""") { r, cb -> MessageListAPI().callAPI(history, r, cb) })
        assertTrue(last("messageList").contains("see you at noon"))

        // single() requires the loaded history to hold exactly the one message just sent.
        val action = MessageActionStore.create(history.state.messageList.value.single())
        val actionApi: (HybridRequest, (String) -> Unit) -> Unit = { r, cb -> MessageActionAPI().callAPI(action, r, cb) }
        listen(MessageActionDispatcher(action, key("MessageActionStore"), emit), "MessageActionStore", "reactionUserList")
        assertEquals(ok("addReaction"), call("""{"api":"addReaction","params":{"reactionID":"like"}}""", actionApi))
        assertEquals(ok("loadReactionUsers"), call("""{"api":"loadReactionUsers","params":{"reactionID":"like","count":10}}""", actionApi))
        // hy_jon, who added the reaction, is among the users the load reports.
        assertTrue(last("reactionUserList").contains("hy_jon"))

        val search = SearchStore.create()
        listen(SearchDispatcher(search, key("SearchStore"), emit), "SearchStore", "messageResultTotalCount")
        assertEquals(ok("search"), call("""{"api":"search","params":{"keywordList":["noon"]}}""") { r, cb -> SearchAPI().callAPI(search, r, cb) })
        // The keyword matches the one message sent above, giving a total count of 1.
        assertEquals("messageResultTotalCount {\"messageResultTotalCount\":1}", last("messageResultTotalCount"))
    }

    @Test
    fun callDispatcher() {
        // Logs in directly through LoginStore, not the hybrid API. CallDispatcher is given no
        // store; the call goes to CallStore.shared, whose activeCall it reports.
        LoginStore.shared.login(app, 1400000001, "hy_kim", "sig")
        listen(CallDispatcher(emit), "CallStore", "activeCall")
        CallStore.shared.calls(listOf("hy_lee"), CallMediaType.Video, null, null)
        idle()
        assertTrue(last("activeCall").contains("hy_lee"))
        // Hangs up, so the shared call store ends the test with no call placed.
        CallStore.shared.hangup(null)
        idle()
    }

    @Test
    fun deviceAudioEffectAndBeautyDispatchers() {
        // These three dispatchers take only emit. The test drives the shared stores directly and
        // reads what they report.
        listen(DeviceDispatcher(emit), "DeviceStore", "cameraStatus")
        DeviceStore.shared().openLocalCamera(true, null)
        idle()
        assertEquals("cameraStatus {\"cameraStatus\":1}", last("cameraStatus"))

        listen(AudioEffectDispatcher(emit), "AudioEffectStore", "audioChangerType")
        AudioEffectStore.shared().setAudioChangerType(AudioChangerType.MAN)
        idle()
        // The expected JSON uses the enum's own value, so the test does not depend on which number
        // MAN carries.
        assertEquals("audioChangerType {\"audioChangerType\":${AudioChangerType.MAN.value}}", last("audioChangerType"))

        val beauty = BaseBeautyDispatcher(emit)
        listen(beauty, "BaseBeautyStore", "smoothLevel")
        BaseBeautyStore.shared().setSmoothLevel(5f)
        idle()
        // The float level is serialized with a decimal, as 5.0.
        assertEquals("smoothLevel {\"smoothLevel\":5.0}", last("smoothLevel"))
        // Once the last listener leaves, the dispatcher stops observing the store.
        beauty.removeListener(beauty.keys.single())
        BaseBeautyStore.shared().setSmoothLevel(7f)
        idle()
        // The last smoothLevel event is still the 5.0 one, so setting the level to 7 emitted
        // nothing.
        assertEquals("smoothLevel {\"smoothLevel\":5.0}", last("smoothLevel"))
        DeviceStore.shared().reset(); AudioEffectStore.shared().reset(); BaseBeautyStore.shared().reset()  // for the other tests
        idle()
    }

    @Test
    fun likeDispatcher() {
        login("hy_liv")
        // Creates the live room that the like dispatcher and the like request name by its ID.
        LiveListStore.shared().createLive(LiveInfo("live_hy", "Hybrid"), null)
        idle()
        // A live's listener names its room.
        LikeDispatcher("live_hy", emit).addListener(getSharedGson().fromJson(
            """{"type":"state","target":"LikeStore","name":"totalLikeCount","roomID":"live_hy"}""", HybridListenerKey::class.java))
        idle()
        // Three likes in one request bring the room listener's total to 3.
        assertEquals(ok("sendLike"), call("""{"api":"sendLike","params":{"liveID":"live_hy","count":3}}""", LikeAPI(app)::sendLike))
        assertEquals("totalLikeCount {\"totalLikeCount\":3}", last("totalLikeCount"))
        // Ends the live on the shared list store so it does not outlast the test.
        LiveListStore.shared().endLive(null)
        idle()
    }
}
