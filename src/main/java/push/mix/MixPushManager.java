/*
 * Keeps one process-wide push token chosen among vendor tokens, uploads tokens to the server, and
 * opens the app when a notification is clicked. Static state is shared by every call: requestType
 * gates onToken and ranks tokens in updateToken, currentToken holds the chosen token, and
 * commitLock serialises uploads. setRequestType must be given a nonzero type before onToken,
 * otherwise incoming tokens are dropped. Tokens flow from onToken to commitToken, which sends a
 * SessionInfoPacket in the background and saves the token only after a successful response.
 */
package push.mix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import config.NotificationConfig;
import config.SdkOptions;

import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.api.HuaweiApiAvailability;

import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import core.AppContext;
import core.ProviderRegistry;
import device.DeviceInfo;
import emui.EmuiVersionChecker;
import event.Event;
import handler.NotificationClickHandler;
import logging.Log2;
import net.calvadex.SessionInfoPacket;
import request.PendingRequest;
import response.ResponseEvent;
import token.MixPushToken;
import util.StringUtil;

public final class MixPushManager {

    /**
     * Consulted first on each click; when it returns true the default launch is skipped.
     */
    private static NotificationClickHandler clickHandler;
    private static int requestType = 0;
    /**
     * Starts as an empty token so that updateToken accepts the first non-empty token without
     * ranking it.
     */
    private static MixPushToken currentToken = new MixPushToken();
    /**
     * One permit, so at most one commit holds the lock while its response is pending.
     */
    private static Semaphore commitLock = new Semaphore(1);

    /**
     * The push type whose token the app asked its vendor for (the OPPO callback's 10, ...); 0 is
     * DISABLE, which drops every token.
     */
    public static void setRequestType(int type) {
        MixPushManager.requestType = type;
    }

    public static final void startPushActivity(Context context, Map<String, String> extras) {
        if (context == null) {
            return;
        }
        // A registered handler that returns true consumes the click, and no activity is started.
        NotificationClickHandler handler = MixPushManager.clickHandler;
        if (handler != null && handler.onNotificationClick(context, extras)) {
            return;
        }

        Intent intent = new Intent();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = null;
        if (launchIntent != null) {
            component = launchIntent.getComponent();
        }
        // A configured entrance activity overrides the launcher component found above; without one
        // the launcher activity is used.
        SdkOptions options = AppContext.getOptions();
        if (options != null) {
            NotificationConfig notificationConfig = options.notificationConfig;
            Class<?> entranceActivity = null;
            if (notificationConfig != null) {
                entranceActivity = notificationConfig.entranceActivity;
            }
            if (entranceActivity != null) {
                component = new ComponentName(context, entranceActivity);
            }
        }
        intent.setComponent(component);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(603979776);
        intent.setAction("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(268435456);
        // The opened activity receives the same key-value pairs as string extras.
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }

    private static boolean isHonorPushAvailable(Context context) {
        // Catches Throwable rather than Exception, so errors raised by the Honor SDK also yield
        // false instead of propagating.
        try {
            return HonorPushClient.getInstance().checkSupportHonorPush(context);
        } catch (Throwable e) {
            Log2.info(" isHonorMobileServicesAvailable error:" + e);
            return false;
        }
    }

    /**
     * Decides whether an incoming token replaces currentToken and returns true only when it does:
     * an empty current is replaced; otherwise a token whose type equals requestType wins, and
     * failing that one matching the type derived from the manufacturer. Example: with current type
     * 5 and requestType 10, an incoming type 10 replaces it, while an incoming type 9 on an
     * "OnePlus" device (local type 10) is rejected.
     */
    public static boolean updateToken(MixPushToken token) {
        if (token.isEmpty()) {
            return false;
        }
        if (MixPushManager.currentToken.isEmpty()) {
            String message = String.format("change current token from %s to %s", new Object[] { MixPushManager.currentToken, token });
            Log2.info(message);
            MixPushManager.currentToken = token;
            return true;
        }
        int requested = MixPushManager.requestType;
        // A current token already of the requested type is kept, so no later token can displace it
        // here.
        if (MixPushManager.currentToken.getType() == requested) {
            return false;
        }
        if (token.getType() == requested) {
            Log2.info(String.format("change current token from %s to %s", new Object[] { MixPushManager.currentToken, token }));
            MixPushManager.currentToken = token;
            return true;
        }
        // Push type derived from the device manufacturer
        String manufacturer = DeviceInfo.getManufacturer();
        int localType = 0;
        // Brands are compared lowercased; an empty manufacturer leaves localType at 0.
        if (!StringUtil.isEmpty(manufacturer)) {
            String brand = manufacturer.toLowerCase();
            if (brand.equals("xiaomi")) {
                localType = 5;
            } else if (brand.equals("meizu")) {
                localType = 7;
            } else if (brand.equals("vivo")) {
                localType = 9;
            } else if (brand.equals("oppo") || brand.equals("oneplus") || brand.equals("realme")) {
                localType = 10;
            } else if (brand.equals("huawei") || (brand.equals("honor") && !isHonorPushAvailable(AppContext.getContext()))) {
                if (isEmuiVersionSupportPush() && isHuaweiMobileServicesAvailable(AppContext.getContext())) {
                    localType = 6;
                } else {
                    localType = 0;
                }
            } else if (brand.equals("honor") && isHonorPushAvailable(AppContext.getContext())) {
                localType = 11;
            } else {
                localType = 8;
            }
            Log2.info("get push type from local " + localType);
        }
        if (MixPushManager.currentToken.getType() == localType) {
            return false;
        }
        if (token.getType() == localType) {
            Log2.info(String.format("change current token from %s to %s", new Object[] { MixPushManager.currentToken, token }));
            MixPushManager.currentToken = token;
            return true;
        }
        return false;
    }

    public static final void onToken(MixPushToken token) {
        if (requestType == 0) {
            Log2.info("core onToken, but requestType is DISABLE");
            return;
        }
        // A null or invalid token clears the saved token, and a SessionInfoPacket carrying null is
        // still sent.
        if (token != null && token.isValid()) {
            commitToken(token);
        } else {
            MixPushToken.save(null);
            commitToken((MixPushToken) null);
        }
    }

    private static boolean isEmuiVersionSupportPush() {
        try {
            boolean supported = new EmuiVersionChecker().isSupportPush();
            Log2.info(" isEmuiVersionSupportPush result: " + supported);
            return supported;
        } catch (Throwable e) {
            Log2.info(" isEmuiVersionSupportPush error:" + e);
            return false;
        }
    }

    private static boolean isHuaweiMobileServicesAvailable(Context context) {
        int result;
        try {
            result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
            Log2.info(" isHuaweiMobileServicesAvailable result :" + result);
        } catch (Throwable e) {
            Log2.info(" isHuaweiMobileServicesAvailable error :" + e);
            return false;
        }
        // Only a result code of 0 counts as available; any other code or a thrown error yields
        // false.
        return result == 0;
    }

    private static void commitToken(final MixPushToken token) {
        // Runs on AsyncTask's background executor because tryAcquire may block for the full wait.
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run() {
                // Only one commit is in flight at a time; waits up to 30 seconds for the previous one
                boolean acquired = false;
                try {
                    acquired = MixPushManager.commitLock.tryAcquire(30L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Captured as a final local so the callback knows whether it owns a permit; a
                // commit that timed out or was interrupted still sends but must not release, or
                // the semaphore would gain an extra permit.
                final boolean holdsPermit = acquired;
                Log2.info("commit mix push token:" + String.valueOf(token));
                ProviderRegistry.getInstance().send(new PendingRequest(new SessionInfoPacket(token)) {
                    @Override
                    public final void onResponse(Event event) {
                        Log2.info("commit mix push token on result");
                        if (holdsPermit) {
                            MixPushManager.commitLock.release();
                        }
                        Event response = (ResponseEvent) event;
                        // The token is saved only after the server reports success; on failure
                        // nothing is saved and only the error code is logged.
                        if (response.isSuccess()) {
                            MixPushToken.save(token);
                            StringBuilder builder = new StringBuilder("commit mix push token success, type=");
                            Log2.info(builder.append(token == null ? null : Integer.valueOf(token.getType())).toString());
                            return;
                        }
                        Log2.info("commit mix push token failed, error code=" + (int) response.getCode());
                    }
                });
            }
        });
    }

    /**
     * Reflects only what updateToken accepted; onToken commits tokens without changing it.
     */
    public static MixPushToken getCurrentToken() {
        return MixPushManager.currentToken;
    }
}
