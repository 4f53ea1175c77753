/*
 * Tests the client link against an in-process LinkServer on loopback. One shared connection is
 * opened through ProviderRegistry before the first test. Request tests send through it and compare
 * what the server recorded. Push tests have the server write a body and check what the registered
 * handler decoded. The two connect-failure tests build their own SessionBuilder against sockets
 * they set up, so they leave the shared link untouched. The static server and opened future live
 * for the whole class: openLink fills them once, and closeLink releases and clears them.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import app.payload.DataRecord;
import app.payload.FlaggedRecord;
import app.payload.KeyedRecord;
import app.protocol.*;
import app.protocol.message.*;
import app.proto.fields.*;
import app.request.Request;
import app.session2.SessionBuilder;
import app.response.AckListResponse;
import app.response.CountMapResponse;
import app.response.ListResponse;
import app.response.SortedItemListResponse;
import app.response.UnreadMessageResponse;
import channel.ChannelFuture;
import conf.ServerConfig;
import data.DataRow;
import event.Event;
import handler.EventHandler;
import link.LinkServer;
import link.LinkServer.Body;
import net.calvadex.SessionInfoPacket;
import protocol.SessionMessageBuilder;
import request.PendingRequest;
import response.ResponseEvent;

/**
 * The link against the server replacement on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /**
     * Shared by every test in the class; null means no link has been opened yet in this run.
     */
    private static LinkServer server;
    private static ChannelFuture opened;

    @Before
    public void openLink() throws Exception {
        // The null check makes the connect happen once per class even though this runs before
        // every test. The config holding the server's address is installed before connect is
        // called.
        if (server == null) {
            server = new LinkServer();
            ServerConfig config = new ServerConfig();
            config.linkServer = server.address();
            AppContext.setServerConfig(config);
            opened = ProviderRegistry.getInstance().connect(5000);
            await(opened);
            assertTrue(opened.isSuccess());
            assertTrue(opened.getChannel().isOpen());
        }
    }

    /** The link closes with the class, so the chat's sender in other tests finds none. */
    @org.junit.AfterClass
    public static void closeLink() throws Exception {
        // The channel is closed before the server, and server is set back to null so that a later
        // run of the class opens a fresh link.
        opened.getChannel().close();
        server.close();
        server = null;
    }

    /**
     * Polls every 10 ms up to 500 times, about five seconds, then fails if the future is still
     * pending; it says nothing about success, which callers check themselves.
     */
    private static void await(ChannelFuture future) throws InterruptedException {
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            Thread.sleep(10);
        }
        assertTrue(future.isDone());
    }

    @Test
    public void connectToClosedPortIsRefused() throws Exception {
        // Binding port 0 lets the OS pick a free port; closing it right away leaves nothing
        // listening there, so the connect below must be refused with a ConnectException.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        SessionBuilder builder = new SessionBuilder();
        ChannelFuture future = builder.setTimeout(5000).setInterceptor(pipeline -> { }).openSession("127.0.0.1", port);
        await(future);
        assertFalse(future.isSuccess());
        assertTrue(future.getCause() instanceof ConnectException);
        builder.shutdown();
    }

    @Test
    public void connectThatHangsFailsAtItsTimeout() throws Exception {
        // A listener that never accepts, with its backlog full, leaves the next connect pending.
        ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Up to three connects are queued against the backlog of 1; one that fails within 200 ms
        // ends the loop early. The sockets are kept open so the queue stays full until the cleanup
        // at the end.
        List<Socket> queued = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Socket socket = new Socket();
            try {
                socket.connect(full.getLocalSocketAddress(), 200);
            } catch (IOException e) {
                break;
            }
            queued.add(socket);
        }
        SessionBuilder builder = new SessionBuilder();
        ChannelFuture future = builder.setTimeout(1000).setInterceptor(pipeline -> { })
                .openSession("127.0.0.1", full.getLocalPort());
        // After 200 ms of real time the future must still be pending, which shows the connect
        // hangs rather than failing at once.
        Thread.sleep(200);
        assertFalse(future.isDone());
        // The shadow clock is moved two seconds, past the timeout given as 1000; the await that
        // follows then expects the failure message "connect timeout".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        await(future);
        assertEquals("connect timeout", future.getCause().getMessage());
        builder.shutdown();
        full.close();
        // The queued client sockets are closed only after the listener, once the assertions are
        // done.
        for (Socket socket : queued) {
            socket.close();
        }
    }

    /**
     * Wraps the request in a PendingRequest whose onResponse completes a future, then waits at
     * most five seconds. It checks that the reply is a ResponseEvent for this same request, with
     * code 200, and not a server push.
     */
    private static Event send(Request request) throws Exception {
        CompletableFuture<Event> got = new CompletableFuture<>();
        ProviderRegistry.getInstance().send(new PendingRequest(request) {
            @Override
            public void onResponse(Event event) {
                got.complete(event);
            }
        });
        Event response = got.get(5, TimeUnit.SECONDS);
        assertTrue(response instanceof ResponseEvent);
        assertSame(request, response.getRequest());
        assertEquals(200, response.getCode());
        assertFalse(response.isServerPush());
        return response;
    }

    /**
     * Each send is followed by a check of server.records under the key string shown. Every record
     * is an array of the fields the server decoded from the request.
     */
    @Test
    public void requestsReachTheServerAndTheirResponsesComeBack() throws Exception {
        send(new KeyedRecord("lang", (byte) 3, "zh"));
        assertEquals(Arrays.asList("lang", (byte) 3, "zh"), Arrays.asList(server.records.get("12/1")));
        send(new FlaggedRecord("mute", true));
        // The boolean true arrives as a map holding "1" under key 1, next to the name.
        assertEquals(Arrays.asList("mute", Collections.singletonMap(1, "1")), Arrays.asList(server.records.get("12/2")));
        DataRow row = new DataRow();
        row.putString(2, "x");
        send(new DataRecord(row));
        assertEquals(Collections.singletonMap(2, "x"), server.records.get("12/3")[0]);
        session.SessionInfo info = new session.SessionInfo(2, 3, "n", "", 9, false, true);
        send(new SessionMessageBuilder(info));
        Map<Integer, String> sent = new TreeMap<>();
        // Every value arrives as a string, so the int 9 is expected as "9" under key 5.
        sent.put(1, "2"); sent.put(2, "3"); sent.put(3, "n"); sent.put(5, "9"); sent.put(6, "2"); sent.put(7, "1");
        assertEquals(sent, server.records.get("14/1")[0]);
        // The length of the id is checked only after the send, and it must be 32 characters.
        assertEquals(32, info.getId().length());
        send(new SessionInfoPacket(new token.MixPushToken(42, "k", "v")));
        assertEquals(Arrays.asList("k", "v", 0, Collections.singletonMap(1, "42")), Arrays.asList(server.records.get("3/1")));
        // With a null token the same "3/1" record is overwritten, and empty strings and 0 appear
        // where the token's values were.
        send(new SessionInfoPacket(null));
        assertEquals(Arrays.asList("", "", 0, ""), Arrays.asList(server.records.get("3/1")));
    }

    /** Registers a handler for the class, has the server push the body, and returns what the handler got. */
    private static <T extends Event> T push(Class<T> type, int service, int command, int code, Body body) throws Exception {
        // The handler is registered before the server is asked to push, so the event cannot arrive
        // before anything is listening for it.
        CompletableFuture<Event> got = new CompletableFuture<>();
        EventRegistry.register(type, new EventHandler() {
            @Override
            public void handle(Event event) {
                got.complete(event);
            }
        });
        server.push(service, command, code, body);
        Event event = got.get(5, TimeUnit.SECONDS);
        // Every push must be flagged as a server push, and its subtype must equal the command it
        // was pushed with.
        assertTrue(event.isServerPush());
        assertEquals(command, event.getSubtype());
        return type.cast(event);
    }

    /**
     * Shortcut for a push with code 200.
     */
    private static <T extends Event> T push(Class<T> type, int service, int command, Body body) throws Exception {
        return push(type, service, command, 200, body);
    }

    /**
     * Builds a body of one row from key/value pairs; row(1, "a") puts "a" under key 1.
     */
    private static Body row(Object... pairs) {
        return new Body().writeRow(pairs);
    }

    /**
     * A count of 2 followed by two rows: the first has key 0 = 9 and key 7 = 2, the second has key
     * 0 = 1 and key 7 = 1. Events that keep sending order return the 9 row first.
     */
    private static Body rows() {
        return new Body().writeInt(2).writeRow(0, 9, 7, 2).writeRow(0, 1, 7, 1);
    }

    @Test
    public void pushReachesItsHandlerThroughTheRegistry() throws Exception {
        TalkNotify talk = push(TalkNotify.class, 7, 101, row(1, "hello"));
        assertEquals("hello", talk.getMessage().getString(1));
    }

    @Test
    public void eachEventDecodesWhatTheServerEncodes() throws Exception {
        // One row.
        assertEquals("a", push(AccountResponse.class, 8, 21, row(1, "a")).getAccount().getString(1));
        assertEquals("a", push(ProfileItemResponse.class, 8, 119, row(1, "a")).getItem().getString(1));
        assertEquals("a", push(app.protocol.SingleItemResponse.class, 8, 9, row(1, "a")).getItem().getString(1));
        assertEquals("a", push(AckResponse.class, 8, 102, row(1, "a")).getMessage().getString(1));
        assertEquals("a", push(app.protocol.SettingsResponse.class, 8, 33, row(1, "a")).getSettings().getString(1));
        assertEquals("a", push(MessageSingleResponse.class, 7, 14, row(1, "a")).getMessage().getString(1));
        assertEquals("a", push(SingleMessageAck.class, 7, 17, row(1, "a")).getMessage().getString(1));
        assertEquals("a", push(SingleMessagePush.class, 7, 1, row(1, "a")).getMessage().getString(1));
        assertEquals("a", push(TalkNotifyV2.class, 7, 3, row(1, "a")).getMessage().getString(1));
        assertEquals("a", push(MessageDetailNotify.class, 7, 123, row(1, "a")).getMessage().getString(1));
        assertEquals("a", push(MessageDetailPush.class, 7, 118, row(1, "a")).getMessage().getString(1));
        assertEquals("a", push(BlobField.class, 6, 17, row(1, "a")).getBlob().getString(1));
        assertEquals("a", push(PayloadField.class, 6, 26, row(1, "a")).getPayload().getString(1));
        assertEquals("a", push(LabelField.class, 6, 22, row(1, "a")).getLabel());
        // This event reads key 0, not key 1.
        assertEquals("a", push(StringField.class, 6, 24, row(0, "a")).getValue());
        // The text is read from key 2 and the time from key 4.
        TextAndTimeField textAndTime = push(TextAndTimeField.class, 6, 18, row(2, "a", 4, 5));
        assertEquals("a", textAndTime.getText());
        assertEquals(5, textAndTime.getTimeMillis());
        // The value under key 5 is a JSON string, and the event reads logUploadType (2) out of it.
        assertEquals(2, push(LogUploadTypeField.class, 6, 3, row(5, "{\"logUploadType\":2}")).getLogUploadType());
        assertEquals(7, push(MessageTimeNotify.class, 7, 11, row(7, 7)).getTime());
        MessageMetaNotify meta = push(MessageMetaNotify.class, 7, 12, row(2, "from", 11, "s", 7, 8));
        assertEquals(Arrays.asList("from", "s", 8L), Arrays.asList(meta.getFromAccount(), meta.getSessionId(), meta.getTime()));
        // The time is sent as the string "9" and comes back as the long 9.
        SessionInfoNotify info = push(SessionInfoNotify.class, 7, 121, row(1, "s", 2, "9", 3, "from", 4, "hi", 5, 1));
        assertEquals(Arrays.asList("s", 9L, "from", "hi", 1), Arrays.asList(info.getSessionId(), info.getTime(), info.getFromAccount(), info.getContent(), info.getFlag()));
        assertEquals(9, push(SessionInfoResponse.class, 7, 20, row(1, "s", 2, "9")).getTime());
        // A push carries the row; only command 1 adds names.
        ItemNamesResponse names = push(ItemNamesResponse.class, 8, 101, row(1, "a"));
        assertEquals("a", names.getItem().getString(1));
        assertNull(names.getNames());

        // Counted rows, in the order sent unless the event sorts them.
        assertEquals(2, push(ItemArrayResponse.class, 8, 24, rows()).getItems().size());
        assertEquals(2, push(MessageBatchNotify.class, 7, 6, rows()).getMessages().size());
        // Pushed with code 700 here; at the end of the class the same push with code 200 yields
        // null messages.
        assertEquals(2, push(MessageListPush.class, 7, 25, 700, rows()).getMessages().size());
        assertEquals(2, push(MessageListResponse.class, 7, 124, rows()).getMessages().size());
        assertEquals(2, push(MessageSyncResponse.class, 4, 24, rows()).getMessages().size());
        assertEquals(2, push(OfflineMessageListNotify.class, 7, 8, rows()).getMessages().size());
        assertEquals(2, push(OfflineMsgBatchPush.class, 7, 27, rows()).getMessages().size());
        assertEquals(2, push(RoamMsgBatchPush.class, 7, 26, rows()).getMessages().size());
        assertEquals(2, push(AckListResponse.class, 4, 22, rows()).getItems().size());
        assertEquals(2, push(app.response.ItemListResponse.class, 4, 16, rows()).getItems().size());
        assertEquals(2, push(ListResponse.class, 4, 15, rows()).getItems().size());
        assertEquals(2, push(app.response.SyncItemListResponse.class, 4, 21, rows()).getItems().size());
        assertEquals(2, push(ItemListField.class, 6, 1, rows()).getItems().size());
        // Both rows have "1" under key 0 and key 7 in the second row only, so a get(0) of "1"
        // means the second row was moved ahead of the first.
        assertEquals("1", push(SortedItemListResponse.class, 4, 6, rows()).getItems().get(0).getString(0));
        assertEquals("1", push(UnreadMessageResponse.class, 4, 17, rows()).getItems().get(0).getString(7));
        // Count 1, then one row whose key-1 value becomes the single set member.
        assertEquals(Collections.singleton("x"), push(StringSetResponse.class, 8, 28, new Body().writeInt(1).writeRow(1, "x")).getStrings());
        // One session row comes first, then a count of 1 and the message rows.
        SessionMessagesNotify session = push(SessionMessagesNotify.class, 7, 19, new Body().writeRow(1, "s").writeInt(1).writeRow(1, "m"));
        assertEquals("s", session.getSession().getString(1));
        assertEquals("m", session.getMessages().get(0).getString(1));

        // These two results are not inspected; the push passes when the handler receives it within
        // five seconds with the right subtype.
        push(TaggedItemsResponse.class, 8, 29, new Body().writeInt(1).writeRow(0, 5, 100, 1, 101, 2, 102, "acc"));
        push(DetailResponse.class, 8, 30, row(0, 5, 102, "acc", 104, "d").writeInt(1).writeString("a").writeInt(0));
        // The session id comes from key 0 (5 becomes "5"), the account from 102, the count from
        // 100, the limit from 101 and the extra from 103.
        model.session.QueryParams record = push(RecordListResponse.class, 8, 31, new Body().writeInt(1)
                .writeRow(0, 5, 100, 1, 101, 2, 102, "acc", 103, "x")).getRecords().get(0);
        assertEquals(Arrays.asList("5", "acc", 1, 2, "x"), Arrays.asList(record.getSessionId(), record.getAccount(), record.getCount(), record.getLimit(), record.getExtra()));
        // Raw fields rather than a row: a byte 1, which must decode to SessionTypeEnum.Team, then
        // the target string and a long timestamp.
        SessionTarget target = push(SessionTarget.class, 7, 116, new Body().writeByte(1).writeString("t").writeLong(4));
        assertEquals(Arrays.asList(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Team, "t", 4L), Arrays.asList(target.getSessionType(), target.getTargetId(), target.getTimestamp()));
        // The session id "team|42" is expected back as "42", with only the part after the bar
        // kept.
        app.response.ConversationListResponse conversations = push(app.response.ConversationListResponse.class, 4, 23,
                new Body().writeLong(6).writeBoolean(true).writeInt(1).writeRow(1, "team|42", 2, "e"));
        assertEquals(6, conversations.getTimestamp());
        assertEquals("42", conversations.getConversations().get(0).getSessionId());
        assertEquals("e", conversations.getConversations().get(0).getExt());

        // Rows with numbers and strings around them.
        CountedItemsResponse counted = push(CountedItemsResponse.class, 8, 126, rows().writeLong(5));
        assertEquals(2, counted.getItems().size());
        assertEquals(5, counted.getCount());
        TimedItemsResponse timed = push(TimedItemsResponse.class, 8, 109, new Body().writeLong(4).writeInt(1).writeRow(1, "a"));
        assertEquals(4, timed.getTime());
        assertEquals(1, timed.getItems().size());
        MessageResponse message = push(MessageResponse.class, 8, 111, new Body().writeString("t").writeInt(1).writeRow(1, "a").writeLong(6).writeBoolean(true));
        assertEquals(Arrays.asList("t", 1, 6L, true), Arrays.asList(message.getText(), message.getItems().size(), message.getTimestamp(), message.isFlagged()));
        RoamMsgQueryResponse roam = push(RoamMsgQueryResponse.class, 7, 15, new Body().writeInt(1).writeRow(1, "a").writeLong(6).writeByte(2));
        assertEquals(Arrays.asList(1, 6L, (byte) 2), Arrays.asList(roam.getMessages().size(), roam.getTimestamp(), roam.getFlag()));
        app.response.SingleItemResponse single = push(app.response.SingleItemResponse.class, 4, 13, row(1, "a").writeLong(3));
        assertEquals("a", single.getItem().getString(1));
        assertEquals(3, single.getTimestamp());
        // A count of 1 with string key "k" and value 1, then a count of 1 with long key 2 and
        // value 3, which comes back under the string key "2", then the timestamp 4.
        CountMapResponse counts = push(CountMapResponse.class, 4, 14, new Body().writeInt(1).writeString("k").writeLong(1)
                .writeInt(1).writeLong(2).writeLong(3).writeLong(4));
        assertEquals(Collections.singletonMap("k", 1L), counts.getCounts());
        assertEquals(Collections.singletonMap("2", 3L), counts.getValuesByKey());
        assertEquals(4, counts.getTimestamp());
        assertEquals("n", push(NamedTimestampResponse.class, 8, 7, new Body().writeString("n").writeLong(1)).getName());
        assertEquals(8, push(TimestampResponse.class, 8, 25, new Body().writeLong(8)).getTimestamp());
        assertEquals(8, push(TimestampNotify.class, 7, 23, new Body().writeLong(8)).getTimestamp());
        assertEquals(8, push(LongField.class, 6, 23, new Body().writeLong(8)).getValue());
        // A character outside ASCII checks that multi-byte strings survive the round trip.
        assertEquals("文", push(PlainTextField.class, 6, 5, new Body().writeString("文")).getText());
        assertEquals("文", push(Utf8StringField.class, 6, 14, new Body().writeString("文")).getText());

        // No body.
        // Classes that take their parent's layout.
        assertEquals(2, push(EmptyResponse.class, 8, 23, rows()).getMessages().size());
        assertEquals("a", push(HeartbeatResponse.class, 8, 2, row(1, "a")).getMessage().getString(1));
        assertEquals(2, push(StubResponse.class, 8, 4, rows()).getItems().size());
        assertEquals(8, push(TimestampSync.class, 7, 24, new Body().writeLong(8)).getTimestamp());
        // Empty bodies are only checked for delivery and subtype.
        push(EmptyAckResponse.class, 7, 21, new Body());
        push(EmptyControl.class, 7, 13, new Body());
        push(EmptyDeleteResponse.class, 7, 22, new Body());
        push(EmptyPingResponse.class, 7, 16, new Body());
        push(EmptyReply.class, 7, 9, new Body());
        push(EmptyField.class, 6, 15, new Body());
    }

    @Test
    public void aFailureCodeIsDecodedOnlyWhereTheEventAcceptsIt() throws Exception {
        // Code 813 with command 5 decodes a long, then a count and that many name strings.
        FlagResponse flag = push(FlagResponse.class, 8, 5, 813, new Body().writeLong(3).writeInt(1).writeString("n"));
        assertEquals(3, flag.getValue());
        assertEquals(Collections.singletonList("n"), flag.getNames());
        // The same code with command 6 leaves the value at 0 even though 3 was written.
        assertEquals(0, push(FlagResponse.class, 8, 6, 813, new Body().writeLong(3)).getValue());
        // With code 816 the two rows are followed by a count of 2 and the ids 7 and 8.
        IdListResponse ids = push(IdListResponse.class, 8, 34, 816, rows().writeInt(2).writeLong(7).writeLong(8));
        assertEquals(Arrays.asList(7L, 8L), ids.getIds());
        // Code 200 gives no messages here, unlike the 700 push earlier.
        assertNull(push(MessageListPush.class, 7, 25, 200, rows()).getMessages());
        // Code 500 leaves the message null even though a row was sent.
        assertNull(push(SingleMessagePush.class, 7, 1, 500, row(1, "a")).getMessage());
    }
}
