package com.qiyukf.unicorn;

import android.content.Context;

import java.util.Locale;

import app.news.AppSettings;
import app.chat.QuestionRequest;
import app.chat.SessionQuitRequest;
import app.ui.audio.MsgViewHolderFactory;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import chat.message.ui.EvaluationHintItem;
import chat.message.ui.SeparatorItem;
import core.EventBus;
import message.api.MessageService;
import service.CloudShopService;
import ui.theme.ThemeManager;

/**
 * The customer-service SDK's state: x() is the application context it was started with (null
 * before that), y() the app key, A() the options, C() the session manager, v() the language the
 * host chose (null: the system's).
 */
public final class a_2 {

    private static Context context;
    private static String appKey;
    private static AppSettings options = AppSettings.instance;
    private static final SessionManager sessionManager = new SessionManager();
    private static Locale locale;

    private a_2() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * Starts the SDK for this app key (null options keep the shared AppSettings.instance): the
     * message service, the screen helpers, the holders of the chat's own attachments and the
     * fetch of the theme (ThemeManager).
     */
    public static void init(Context appContext, String key, AppSettings settings) {
        init(appContext);
        appKey = key;
        if (settings != null) {
            options = settings;
        }
        LocalMessageService messageService = new LocalMessageService();
        EventBus.register(CloudShopService.class, messageService);
        EventBus.register(MessageService.class, messageService);
        ScreenUtil.init(appContext);
        ToastUtils.init(appContext);
        MsgViewHolderFactory.registerHolderWithFlag(SessionQuitRequest.class, SeparatorItem.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(QuestionRequest.class, EvaluationHintItem.class, false);
        ThemeManager.getInstance().fetchUiConfig();
    }

    public static Context x() {
        return context;
    }

    public static String y() {
        return appKey;
    }

    public static AppSettings A() {
        return options;
    }

    public static SessionManager C() {
        return sessionManager;
    }

    public static Locale v() {
        return locale;
    }
}
