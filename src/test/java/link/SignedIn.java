package link;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.unicorn.LocalMessageService;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import auth.AuthService;
import core.AppContext;
import core.EventBus;
import hub.NetworkHub;
import model.session.IMessage;
import service.CloudShopService;

/** For the chat tests whose requests need the server's answer: a visitor signed in over the link server replacement. */
public final class SignedIn implements AutoCloseable {
    private final LinkServer server = new LinkServer();
    private final List<IMessage> acked = new CopyOnWriteArrayList<>();
    private final NetworkHub.Observer observer = (name, data) -> {
        if (NetworkHub.MESSAGE.equals(name)) {
            acked.add((IMessage) data);
        }
    };

    public SignedIn() throws Exception {
        AppContext.getServerConfig().linkServer = server.address();
        NetworkHub.observe(observer, true);
        CompletableFuture<Integer> in = new CompletableFuture<>();
        EventBus.getService(AuthService.class).login(new LoginInfo("visitor", "key")).setCallback((code, info, e) -> in.complete(code));
        in.get(10, TimeUnit.SECONDS);
    }

    /** The messages sent, oldest first, once the server acked all that was sent and the answers were heard. */
    public List<IMessage> sent() throws InterruptedException {
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        for (int i = 0; i < 500 && !sender.outbox.isEmpty(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return acked;
    }

    @Override
    public void close() throws Exception {
        NetworkHub.observe(observer, false);
        EventBus.getService(AuthService.class).logout();
        server.close();
    }
}
