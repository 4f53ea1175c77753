package app.sync3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.database.AppDatabase;
import app.request.Request;
import channel.ChannelFuture;
import conf.ServerConfig;
import core.AppContext;
import core.ProviderRegistry;
import data.DataRow;
import hub.NetworkHub;
import link.LinkServer;
import packet.Message2;
import request.PendingRequest;

/**
 * Account, friend and team sync (app/sync3) and the pin, collect and stick-top session events
 * (app/dispatch), fed through the link by the server replacement, for the account alice.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncHandlersTest {
    private static LinkServer server;
    private static ChannelFuture opened;
    private final BlockingQueue<Object[]> heard = new LinkedBlockingQueue<>();
    private final NetworkHub.Observer observer = (name, data) -> heard.add(new Object[]{name, data});

    @Before
    public void setUp() throws Exception {
        com.qiyukf.unicorn.CustomerServiceSdk.init(RuntimeEnvironment.getApplication());
        AppDatabase.getInstance().close();
        AppContext.setAccount("alice");
        if (server == null) {
            server = new LinkServer();
            ServerConfig config = new ServerConfig();
            config.linkServer = server.address();
            AppContext.setServerConfig(config);
            opened = ProviderRegistry.getInstance().connect(5000);
            for (int i = 0; i < 500 && !opened.isDone(); i++) {
                Thread.sleep(10);
            }
            updateTeam(new DataRow());   // refused, but answered: the server has taken the link, so pushes reach it
        }
        NetworkHub.observe(observer, true);
    }

    @After
    public void tearDown() {
        NetworkHub.observe(observer, false);
    }

    @AfterClass
    public static void closeLink() throws Exception {
        opened.getChannel().close();
        server.close();
        server = null;
    }

    private Object[] next() throws InterruptedException {
        Object[] event = heard.poll(10, TimeUnit.SECONDS);
        assertNotNull(event);
        return event;
    }

    private static String value(String sql, String arg) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query(sql, new String[]{arg})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A team info update (3/15) carrying the team row, answered once its handler has stored it. */
    private static int updateTeam(DataRow team) throws Exception {
        Request request = new Request() {
            @Override
            public byte getServiceId() {
                return 3;
            }

            @Override
            public byte getCommandId() {
                return 15;
            }

            @Override
            public Message2 getHandler() {
                Message2 body = new Message2();
                body.writeRow(team);
                return body;
            }
        };
        request.setPayload(new result.ContactInfo2(team));
        CompletableFuture<Short> got = new CompletableFuture<>();
        ProviderRegistry.getInstance().send(new PendingRequest(request) {
            @Override
            public void onResponse(event.Event event) {
                got.complete(event.getCode());
            }
        });
        return got.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void accountFriendAndTeamSyncUpdateTheirTables() throws Exception {
        // The friend list (4/8): bob becomes a friend, carol is muted and stays no friend; alice hears who changed.
        server.push(4, 8, 200, new LinkServer.Body().writeInt(2)
                .writeRow(0, "bob", 1, "Bobby", 2, "", 3, 1, 4, 0)
                .writeRow(0, "carol", 1, "", 2, "", 3, 0, 4, 1).writeLong(70));
        event.ContactChangeEvent change = (event.ContactChangeEvent) next()[1];
        assertEquals(Arrays.asList("bob"), change.getFriends());
        assertEquals(Arrays.asList(), change.getRemoved());
        assertEquals("Bobby", value("SELECT alias FROM friend WHERE account=?", "bob"));
        assertEquals("1", value("SELECT tag FROM user_tag WHERE account=?", "carol"));

        // bob removed elsewhere with his alias (3/105), then alice's own info changed elsewhere (3/109).
        server.push(3, 105, 200, new LinkServer.Body().writeString("bob").writeBoolean(true));
        server.push(3, 109, 200, new LinkServer.Body().writeRow(0, "alice", 1, "Alice", 9, 80).writeLong(81));
        assertEquals(200, updateTeam(row(0, "t1", 1, "Hikers", 2, "alice")));   // answered after the pushes
        assertEquals("0", value("SELECT flag FROM friend WHERE account=?", "bob"));
        assertEquals(null, value("SELECT alias FROM friend WHERE account=?", "bob"));
        assertEquals("Alice", value("SELECT name FROM uinfo WHERE account=?", "alice"));
        assertEquals(81, core.AppState.getSessionTimestamp());
        assertEquals("Hikers", value("SELECT name FROM team WHERE id=?", "t1"));

        // The server refuses a team update that names no team (400): the team table stays as it was.
        assertEquals(400, updateTeam(row(1, "Renamed")));
        assertEquals("Hikers", value("SELECT name FROM team WHERE id=?", "t1"));
    }

    private static DataRow row(Object... pairs) {
        DataRow row = new DataRow();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((Integer) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Test
    public void pinCollectAndSessionEventsAreStored() throws Exception {
        // bob pinned his message m1 in their session (23/115).
        server.push(23, 115, 200, new LinkServer.Body().writeRow(1, 0, 2, "bob", 3, "alice", 4, 10, 6, "m1",
                7, "bob", 8, "look", 9, 20, 10, 20));
        assertEquals(NetworkHub.PIN_ADDED, next()[0]);
        assertEquals("bob", value("SELECT session_id FROM msg_pin WHERE uuid=?", "m1"));
        // The session bob|p2p is stuck on top elsewhere (23/112).
        server.push(23, 112, 200, new LinkServer.Body().writeRow(1, "p2p|bob", 2, "top", 3, 30, 4, 31));
        assertEquals(NetworkHub.SESSION_ADDED, next()[0]);
        assertEquals("31", value("SELECT update_time FROM session_stick_top WHERE session_id=?", "bob"));
        assertEquals(31, core.AppState.getMaxId());

        // A collect added (23/5), then one pushed with a failure code: not decoded, not stored.
        server.push(23, 5, 200, new LinkServer.Body().writeRow(1, 7, 2, 1, 3, "note", 4, "", 5, "c7", 6, 40, 7, 41));
        server.push(23, 5, 500, new LinkServer.Body().writeRow(1, 8, 2, 1, 3, "other", 4, "", 5, "c8", 6, 50, 7, 51));
        server.push(23, 115, 200, new LinkServer.Body().writeRow(1, 0, 2, "alice", 3, "bob", 4, 11, 6, "m2",
                7, "alice", 8, "", 9, 21, 10, 21));
        assertEquals(NetworkHub.PIN_ADDED, next()[0]);   // the link hands frames on in order
        assertEquals("note", value("SELECT data FROM collect_info WHERE uniqueId=?", "c7"));
        assertEquals(null, value("SELECT data FROM collect_info WHERE uniqueId=?", "c8"));
    }

    @Test
    public void recordsAreStoredOnceAndAcked() throws Exception {
        // A single record (7/17) is stored and the server asked to drop it.
        server.push(7, 17, 200, new LinkServer.Body().writeRow(1, "900", 2, "notice", 4, "50", 5, "hello"));
        assertEquals(NetworkHub.RECORD, next()[0]);
        assertEquals("hello", value("SELECT content FROM system_msg WHERE messageid=?", "900"));
        // The list (4/16) brings it again with a new one: only the new one is stored and acked.
        server.push(4, 16, 200, new LinkServer.Body().writeInt(2)
                .writeRow(1, "900", 2, "notice", 4, "50", 5, "hello")
                .writeRow(1, "901", 2, "notice", 4, "60", 5, "again"));
        assertEquals(901L, ((model.session.MessageRecord) next()[1]).getId());
        for (int i = 0; i < 500 && !Arrays.asList(901L).equals(server.records.getOrDefault("7/17", new Object[1])[0]); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(901L), server.records.get("7/17")[0]);
        assertEquals(null, heard.poll());
    }

    @Test
    public void chatAndContactListsAreCached() throws Exception {
        // The chat list (4/15): a group chat goes out whole, a one-to-one dialog by its title.
        server.push(4, 15, 200, new LinkServer.Body().writeInt(2)
                .writeRow(0, "g1", 1, "Hikers", 2, "team1", 3, 100).writeRow(0, "d1", 1, "Bob", 3, 90));
        notice.ChatSyncNotice chats = (notice.ChatSyncNotice) next()[1];
        assertEquals("Hikers", ((cache.CacheItem) chats.getChats().get(0)).getTitle());
        assertEquals(Arrays.asList("Bob"), chats.getDialogs());
        assertEquals(100, core.AppState.getLastSyncTime());
        // The contact list (3/16) adds to the same cache.
        server.push(3, 16, 200, new LinkServer.Body().writeInt(1).writeRow(0, "d2", 1, "Carol", 3, 150));
        server.push(4, 15, 200, new LinkServer.Body().writeInt(0));
        assertEquals(0, ((notice.ChatSyncNotice) next()[1]).getDialogs().size());
        assertEquals(Arrays.asList("Hikers", "Bob", "Carol"), titles(cache.CacheStore.loadAll()));
    }

    private static java.util.List<String> titles(java.util.List<cache.CacheItem> items) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (cache.CacheItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
