/*
 * login returns a Call whose setCallback starts a link attempt with a ten-second timeout. On
 * success the account is stored and observers hear LOGINED before the callback gets 200 and the
 * info; on failure the callback gets NO_LINK, null and the cause. Observers registered through
 * onAuthState are notified from a snapshot.
 */
package auth;

import java.util.ArrayList;
import java.util.List;

import call.LoginResult;
import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import core.AppContext;
import core.ProviderRegistry;
import service.Call;
import service.Callback;
import service.Callback2;

/**
 * The SDK's sign-in: login opens the link (ServerConfig.linkServer) and makes the account the one
 * whose stores the SDK uses; logout closes both. A link that can't be opened answers 503.
 */
public final class LocalAuthService implements AuthService, AuthStateListener {
    private static final long TIMEOUT_MILLIS = 10000;
    private final List<Callback<LoginResult>> observers = new ArrayList<>();

    @Override
    public Call<LoginInfo> login(LoginInfo info) {
        return new Call<LoginInfo>() {
            // Set by abort and read in the connect listener, which may run on another thread; once
            // it is set, the listener neither stores the account nor calls back, though the
            // connect attempt itself goes on.
            private volatile boolean aborted;

            @Override
            public void setCallback(Callback2<LoginInfo> callback) {
                ProviderRegistry.getInstance().connect(TIMEOUT_MILLIS).addListener(future -> {
                    if (aborted) {
                        return;
                    }
                    if (future.isSuccess()) {
                        AppContext.setAccount(info.getAccount());
                        tell(LoginResult.LOGINED);
                    }
                    callback.onResult(future.isSuccess() ? 200 : com.qiyukf.unicorn.LocalMessageService.NO_LINK,
                            future.isSuccess() ? info : null, future.getCause());
                });
            }

            @Override
            public void abort() {
                aborted = true;
            }
        };
    }

    @Override
    public void logout() {
        ProviderRegistry.getInstance().disconnect();
        app.database.AppDatabase.getInstance().close();
        AppContext.setAccount(null);
        tell(LoginResult.UNLOGIN);
    }

    /** Whether this account is the one signed in. */
    @Override
    public boolean checkAccount(String account) {
        return account != null && account.equals(AppContext.getAccount());
    }

    @Override
    public synchronized void onAuthState(Callback<LoginResult> result, boolean enabled) {
        if (enabled) {
            observers.add(result);
        } else {
            // Removes one occurrence, so an observer added twice is told twice until it is removed
            // twice.
            observers.remove(result);
        }
    }

    private void tell(LoginResult state) {
        List<Callback<LoginResult>> current;
        synchronized (this) {
            // Observers are copied under the lock and called outside it, so a callback may add or
            // remove observers without a ConcurrentModificationException.
            current = new ArrayList<>(observers);
        }
        for (Callback<LoginResult> observer : current) {
            observer.onEvent(state);
        }
    }
}
