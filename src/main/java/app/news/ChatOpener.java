package app.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import auth.AuthService;
import core.EventBus;
import device.DeviceUtils;

/** The SDK's public entry: opening the customer-service chat. */
public final class ChatOpener {

    private ChatOpener() {
    }

    /**
     * Opens the chat under this title; source: the page the user came from. A visitor not yet signed in is signed in
     * first (the device's id as the account, the app key as its token) and the chat opens on the answer, so it reads
     * the visitor's store; when the link can't be opened it opens all the same, what is sent waiting in the outbox.
     */
    public static void open(Context context, String title, NewsItem source) {
        String visitor = DeviceUtils.getDeviceId();
        AuthService service = EventBus.getService(AuthService.class);
        if (service.checkAccount(visitor)) {
            ServiceMessageActivity.start(context, title, source);
            return;
        }
        Context app = context.getApplicationContext();
        service.login(new LoginInfo(visitor, CustomerServiceSdk.getAppKey())).setCallback((code, info, error) ->
                new Handler(Looper.getMainLooper()).post(() -> ServiceMessageActivity.start(app, title, source)));
    }
}
