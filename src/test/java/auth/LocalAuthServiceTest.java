/*
 * Signs in through the SDK's AuthService against a local LinkServer and checks the answer code,
 * the signed-in account, traffic on the link, and the auth-state events. login() points the server
 * config at the given address, registers a listener that records each LoginResult, and waits for
 * the login callback. A second case points at a port with nothing listening, expects 503, and
 * expects no account and no events.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import call.LoginResult;
import conf.ServerConfig;
import core.AppContext;
import core.EventBus;
import link.LinkServer;
import message.api.MessageBuilder;
import service.CloudShopService;

/** Signing in through the SDK's AuthService, against the link server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LocalAuthServiceTest {
    /**
     * A copy-on-write list, because the auth-state listener can be called from threads other than
     * the test's.
     */
    private final List<LoginResult> heard = new CopyOnWriteArrayList<>();

    /**
     * Returns {code, info} from the login callback and waits up to 15 seconds for it; the config
     * must be set before login is called.
     */
    private Object[] login(String linkServer, String account) throws Exception {
        ServerConfig config = new ServerConfig();
        config.linkServer = linkServer;
        AppContext.setServerConfig(config);
        EventBus.getService(AuthStateListener.class).onAuthState(heard::add, true);
        CompletableFuture<Object[]> answer = new CompletableFuture<>();
        EventBus.getService(AuthService.class).login(new LoginInfo(account, "token"))
                .setCallback((code, info, error) -> answer.complete(new Object[]{code, info}));
        return answer.get(15, TimeUnit.SECONDS);
    }

    @Test
    public void loginOpensTheLinkForTheAccountAndLogoutClosesIt() throws Exception {
        // Closing the server at the end of the try block also ends its link.
        try (LinkServer server = new LinkServer()) {
            Object[] answer = login(server.address(), "carol");
            assertEquals(200, answer[0]);
            assertEquals("carol", ((LoginInfo) answer[1]).getAccount());
            assertTrue(EventBus.getService(AuthService.class).checkAccount("carol"));
            EventBus.getService(CloudShopService.class).sendMessage(MessageBuilder.createTextMessage("dave", SessionTypeEnum.P2P, "signed in"), false);
            // Polls up to 500 times, 10 ms apart (about five seconds), until the server has
            // recorded a message whose element 6 is the sent text.
            for (int i = 0; i < 500 && server.messages.stream().noneMatch(m -> "signed in".equals(m.get(6))); i++) {
                Thread.sleep(10);
            }
            assertTrue(server.messages.stream().anyMatch(m -> "signed in".equals(m.get(6))));

            EventBus.getService(AuthService.class).logout();
            // Logout clears the current account straight away.
            assertNull(AppContext.getAccount());
            assertFalse(EventBus.getService(AuthService.class).checkAccount("carol"));
            // The listener heard exactly one sign-in and then one sign-out, in that order.
            assertEquals(List.of(LoginResult.LOGINED, LoginResult.UNLOGIN), heard);
        }
    }

    @Test
    public void aLinkThatCantBeOpenedAnswers503AndSignsNobodyIn() throws Exception {
        // Binds a free loopback port and closes it again, so connecting to that port finds nothing
        // listening.
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        Object[] answer = login("127.0.0.1:" + port, "erin");
        assertEquals(503, answer[0]);
        assertNull(answer[1]);
        assertNull(AppContext.getAccount());
        // A failed login fires no auth-state event.
        assertTrue(heard.isEmpty());
    }
}
