/*
 * Feeds the message storage handlers through a link to the in-process LinkServer, logged in as
 * alice, and checks both the database rows they write and the NetworkHub events they raise. One
 * server and connection are shared by all tests in the class: setUp builds them the first time,
 * clears the server's message list each time and registers an observer that queues each event as
 * {name, data}, which next() takes one at a time. Requests go out through send(), and server
 * pushes are framed with LinkServer.Body. Because the link hands frames on in order, an answered
 * request sent after a push shows that the push was handled.
 */
package message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.database.AppDatabase;
import app.request.Request;
import channel.ChannelFuture;
import conf.ServerConfig;
import core.AppContext;
import core.AppState;
import core.ProviderRegistry;
import hub.NetworkHub;
import im.message.MessageImpl;
import im.message.MessageRepository;
import link.LinkServer;
import message.api.MessageBuilder;
import query.HistoryRequest;
import query.ReceiptRequest;
import request.PendingRequest;

/**
 * The storage handlers fed through the link by the server replacement, for the account alice.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageHandlersTest {
    /**
     * Static, so the server and connection outlive a single test and are opened once per class.
     */
    private static LinkServer server;
    private static ChannelFuture opened;
    /**
     * Each test instance has its own queue, so events from earlier tests are not carried over.
     */
    private final BlockingQueue<Object[]> heard = new LinkedBlockingQueue<>();
    private final NetworkHub.Observer observer = (name, data) -> heard.add(new Object[]{name, data});

    @Before
    public void setUp() throws Exception {
        com.qiyukf.unicorn.CustomerServiceSdk.init(RuntimeEnvironment.getApplication());
        AppDatabase.getInstance().close();
        AppContext.setAccount("alice");
        // Built only on the first test; closeLink sets server back to null so a later run of the
        // class builds it again.
        if (server == null) {
            server = new LinkServer();
            ServerConfig config = new ServerConfig();
            config.linkServer = server.address();
            AppContext.setServerConfig(config);
            opened = ProviderRegistry.getInstance().connect(5000);
            // Waits up to 500 × 10 ms, about 5 seconds, for the connect to finish; the loop ends
            // quietly if it has not.
            for (int i = 0; i < 500 && !opened.isDone(); i++) {
                Thread.sleep(10);
            }
        }
        // Each test starts with an empty server history, so messages.get(0) refers to that test's
        // own message.
        server.messages.clear();
        NetworkHub.observe(observer, true);
    }

    @After
    public void tearDown() {
        // Without this, the old observer would keep queueing events during later tests.
        NetworkHub.observe(observer, false);
    }

    /** The link closes with the class, so the chat's sender in other tests finds none. */
    @org.junit.AfterClass
    public static void closeLink() throws Exception {
        opened.getChannel().close();
        server.close();
        server = null;
    }

    private Object[] next() throws InterruptedException {
        // Waits up to 5 seconds for the next event and fails the test if none arrived.
        Object[] event = heard.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        return event;
    }

    private static Object send(Request request) throws Exception {
        CompletableFuture<Object> got = new CompletableFuture<>();
        // The response completes the future with the request's result; get throws if no answer
        // comes within 5 seconds.
        ProviderRegistry.getInstance().send(new PendingRequest(request) {
            @Override
            public void onResponse(event.Event event) {
                got.complete(getResult());
            }
        });
        return got.get(5, TimeUnit.SECONDS);
    }

    private static Map<Integer, String> message(String from, String to, String uuid, long time, String body) {
        // A server history row keyed by tag: to at 1, from at 2, body at 6, time at 7 and uuid at
        // 11, with "0" at tag 0; the TreeMap keeps the tags in ascending order.
        Map<Integer, String> row = new TreeMap<>();
        row.put(0, "0");
        row.put(1, to);
        row.put(2, from);
        row.put(6, body);
        row.put(7, String.valueOf(time));
        row.put(11, uuid);
        return row;
    }

    private static long count(String sql, String arg) {
        // Reads the first column of the first row as a long; the try closes the cursor.
        try (Cursor cursor = AppDatabase.getInstance().getDb().query(sql, new String[]{arg})) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void historyIsStoredAndReturned() throws Exception {
        // Two messages belong to the bob session, one each way; carol's belongs to another session
        // and must not be returned.
        server.messages.add(message("bob", "alice", "m1", 10, "hi"));
        server.messages.add(message("alice", "bob", "m2", 20, "hello"));
        server.messages.add(message("carol", "alice", "m3", 30, "other session"));

        List<?> result = (List<?>) send(new HistoryRequest("bob", 0, 0, 100, 10, true, true));
        assertEquals(2, result.size());
        List<MessageImpl> stored = MessageRepository.queryMessages("bob", SessionTypeEnum.P2P);
        // Stored oldest first, with the server uuid kept as the message's ext.
        assertEquals("hi", stored.get(0).getContent());
        assertEquals("m2", stored.get(1).getExt());
        // The session of the new messages is told, with bob's one message unread.
        Object[] session = next();
        assertEquals(NetworkHub.SESSION, session[0]);
        // Only bob's incoming m1 counts as unread; alice's own m2 does not.
        assertEquals(1, ((im.message.RecentContactImpl) session[1]).getUnreadCount());
        // The server's history is asked again: nothing is stored twice.
        send(new HistoryRequest("bob", 0, 0, 100, 10, true, true));
        assertEquals(2, MessageRepository.queryMessages("bob", SessionTypeEnum.P2P).size());

        // The session read up to 25 on another device (roaming): bob's message is read.
        heard.clear();
        // The pushed read time 25 is later than m1's time 10, so m1 becomes read.
        server.push(7, 118, 200, new LinkServer.Body().writeRow(0, "1", 1, "bob", 6, 25));
        // The session update comes first, with no unread left, and then the ROAM_READ event.
        assertEquals(0, ((im.message.RecentContactImpl) next()[1]).getUnreadCount());
        assertEquals(NetworkHub.ROAM_READ, next()[0]);
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read, MessageRepository.findByExt("m1").getStatus());
    }

    @Test
    public void receiptsAreRecorded() throws Exception {
        send(new ReceiptRequest("bob", 42));
        // The time of the sent receipt is stored for the session.
        assertEquals(42, count("SELECT time FROM send_receipt_record WHERE session_id=?", "bob"));
        assertEquals(im.message.MessageEvents.RECEIPT_SENT, next()[0]);

        // A pushed receipt for bob with time 55 raises RECEIPTS_SAVED and then RECEIPTS.
        server.push(7, 12, 200, new LinkServer.Body().writeRow(2, "bob", 11, "m9", 7, 55));
        assertEquals(im.message.MessageEvents.RECEIPTS_SAVED, next()[0]);
        assertEquals(NetworkHub.RECEIPTS, next()[0]);
        assertEquals(55, count("SELECT time FROM message_receipt WHERE session_id=?", "bob"));

        // Team receipts (8/31) are gathered for 300 ms; per message the highest read count stays.
        server.push(8, 31, 200, new LinkServer.Body().writeInt(2)
                .writeRow(0, 7, 102, "t1", 100, 1, 101, 4, 103, "")
                .writeRow(0, 7, 102, "t1", 100, 2, 101, 4, 103, ""));
        // Its answer shows the team push was taken in before the clock moves.
        send(new ReceiptRequest("bob", 43));   // answered after the push
        // Drops the receipt events so that the next event must be the team flush.
        heard.clear();
        // Moving the clock a second, past the 300 ms gathering window, makes the gathered receipts
        // go out.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        assertEquals(NetworkHub.TEAM_RECEIPTS, next()[0]);
        // Of the two counts 1 and 2 for t1, the higher one is kept.
        assertEquals(2, count("SELECT ack FROM team_msg_ack WHERE uuid=?", "t1"));
    }

    @Test
    public void deleteForSelfRemovesTheMessageAndAFailureLeavesIt() throws Exception {
        server.messages.add(message("bob", "alice", "d1", 10, "to delete"));
        // d1 must be stored first so the deletion has something to remove.
        send(new HistoryRequest("bob", 0, 0, 100, 10, false, false));
        assertNotNull(MessageRepository.findByExt("d1"));

        // A failure code: the event is not decoded and the store keeps the message.
        LinkServer.Body deletion = new LinkServer.Body().writeRow(1, 1, 2, "alice", 3, "bob", 5, "d1", 6, 10, 7, 77);
        // The same body as the later successful push, only with code 500.
        server.push(7, 123, 500, deletion);
        send(new ReceiptRequest("bob", 1));   // answered after the push: the link hands frames on in order
        assertNotNull(MessageRepository.findByExt("d1"));
        // Clears the events of the history request and the barrier receipt, so the next event must
        // come from the deletion.
        heard.clear();

        server.push(7, 123, 200, deletion);
        Object[] deleted = next();
        assertEquals(NetworkHub.MESSAGE_DELETED, deleted[0]);
        // The event carries the deleted message, identified by its uuid kept as ext.
        assertEquals("d1", ((MessageImpl) deleted[1]).getExt());
        assertNull(MessageRepository.findByExt("d1"));
        // The delete sync time takes the 77 under tag 7 of the pushed row.
        assertEquals(77, AppState.getDeleteSyncTime());
    }

    @Test
    public void sendIsAckedAndTheStoredStatusChanges() throws Exception {
        MessageImpl message = (MessageImpl) MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "ping");
        // Saved first, so the ack has a stored row whose status it can change from sending to
        // success.
        MessageRepository.saveMessages(java.util.Collections.singletonList(message));
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.sending, MessageRepository.findByExt(message.getExt()).getStatus());

        CompletableFuture<Integer> acked = new CompletableFuture<>();
        // The payload's callback receives the server's answer code, 200 on success.
        ProviderRegistry.getInstance().send(new PendingRequest(new hub.SendRequest(message,
                new hub.SendPayload((code, args) -> acked.complete(code), message))));
        assertEquals(200, (int) acked.get(5, TimeUnit.SECONDS));

        MessageImpl stored = MessageRepository.findByExt(message.getExt());
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success, stored.getStatus());
        // The stored time becomes the time the server gave the message, held under tag 7 of its
        // row.
        assertEquals(Long.parseLong(server.messages.get(0).get(7)), stored.getTime());
        // The session's recent contact shows the new status too.
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success,
                MessageRepository.getRecentContact("bob", SessionTypeEnum.P2P).getMsgStatus());
        // SESSION is raised before MESSAGE.
        assertEquals(NetworkHub.SESSION, next()[0]);
        assertEquals(NetworkHub.MESSAGE, next()[0]);
    }

    @Test
    public void theChatSenderHandsAMessageToTheLinkAndTheAckTakesItOut() throws Exception {
        com.qiyukf.unicorn.LocalMessageService sender = new com.qiyukf.unicorn.LocalMessageService();
        MessageImpl message = (MessageImpl) MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "from the chat");
        sender.sendMessage(message, false);
        send(new ReceiptRequest("bob", 1));   // answered after the ack
        // The server received the body under tag 6.
        assertEquals("from the chat", server.messages.get(0).get(6));
        assertEquals(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success, MessageRepository.findByExt(message.getExt()).getStatus());
        // The ack took the message out of the sender's outbox.
        assertEquals(0, sender.outbox.size());
    }

    @Test
    public void offlineMessagesAreStoredAndAcked() throws Exception {
        MessageImpl deleted = new MessageImpl();
        // Only the uuid is needed to mark o2 as deleted.
        deleted.setUuid("o2");
        MessageRepository.deleteMessage(deleted);   // deleted for self before: not stored again

        LinkServer.Body offline = new LinkServer.Body().writeInt(2)
                .writeRow(0, 0, 1, "alice", 2, "bob", 6, "first", 7, 100, 11, "o1", 12, 501)
                .writeRow(0, 0, 1, "alice", 2, "bob", 6, "second", 7, 101, 11, "o2", 12, 502);
        // Two offline rows, o1 and o2, with server ids 501 and 502 under tag 12.
        server.push(4, 4, 200, offline);
        Object[] updates = next();
        assertEquals(NetworkHub.SESSION_UPDATES, updates[0]);
        im.message.SessionUpdate update = (im.message.SessionUpdate) ((List<?>) updates[1]).get(0);
        assertEquals("o1", update.lastMessage.getExt());
        // Only o1 counts as unread, because o2 was deleted before and is skipped.
        assertEquals(1, update.unreadCount);
        assertEquals("first", MessageRepository.findByExt("o1").getContent());
        assertNull(MessageRepository.findByExt("o2"));

        // the ack goes out after the observers are told: wait for the server to have read it
        for (int i = 0; i < 100 && !server.records.containsKey("7/2"); i++) {
            Thread.sleep(50);
        }
        // Both ids are acked, including 502 of the skipped o2.
        assertEquals(java.util.Arrays.asList(501L, 502L), server.records.get("7/2")[0]);
    }

    @Test
    public void sessionListsAreStored() throws Exception {
        // A stick-top list: the timestamp 8 leads, then a flag and a count of 1, then one row for
        // "p2p|bob" with update time 6 under tag 4.
        server.push(4, 23, 200, new LinkServer.Body().writeLong(8).writeBoolean(true).writeInt(1)
                .writeRow(1, "p2p|bob", 2, "pinned", 3, 5, 4, 6));
        assertEquals(NetworkHub.STICK_TOP, next()[0]);
        // The row is stored under "bob", without the "p2p|" prefix.
        assertEquals(6, count("SELECT update_time FROM session_stick_top WHERE session_id=?", "bob"));
        // The list's leading 8 becomes the saved stick-top timestamp.
        assertEquals(8, AppState.getStickTopTimestamp());

        // One roaming row for bob with "900" under tag 12, which is stored as the session's
        // server_id.
        server.push(4, 22, 200, new LinkServer.Body().writeInt(1).writeRow(0, "0", 1, "alice", 2, "bob", 7, "30", 12, "900"));
        assertEquals(NetworkHub.ROAM_HAS_MORE, next()[0]);
        assertEquals(900, count("SELECT server_id FROM roam_msg_has_more WHERE session_id=?", "bob"));
    }
}
