/*
 * Holds the SDK's process-wide static state and wires its services together in init. The
 * three-argument init stores the application context and key, and swaps AppSettings only when
 * settings are given. It configures AppContext and registers one LocalMessageService and one
 * LocalAuthService on EventBus under several interfaces, and a LOGINED state sends the outbox and
 * runs the sync tasks. It creates the KeepAliveManager before subscribing the pushes observer,
 * which wakes the UI side for incoming messages. Holder classes are registered per attachment type
 * before the theme fetch. The getters return the static fields as they stand, so context and
 * keepAliveManager are null until init runs.
 */
package com.qiyukf.unicorn;

import android.content.Context;

import java.util.Locale;

import app.bot.ui.ActionListHolder;
import app.bot.ui.ActivityHolder;
import app.bot.ui.BotListHolder;
import app.bot.ui.BotOrderListViewHolder;
import app.bot.ui.BubbleNodeHolder;
import app.bot.ui.CardDetailHolder;
import app.bot.ui.CustomActionHolder;
import app.bot.ui.FormRequestHolder;
import app.bot.ui.LogisticHolder;
import app.bot.ui.MixMessageHolder;
import app.bot.ui.OrderDetailViewHolder;
import app.bot.ui.RecommendProductHolder;
import app.bot.ui.RobotStreamAnswerHolder;
import app.bot.ui.TextReplyHolder;
import app.news.AppSettings;
import app.notify.MessageNotifier;
import app.chat.QuestionRequest;
import app.message2.CardAttachment;
import app.message2.RobotAnswer;
import app.message2.RobotGenerationAttachment;
import app.message2.RichMessage;
import app.message2.ServiceMessage;
import app.chat.SessionQuitRequest;
import app.ui.audio.ContentPreviewItem;
import app.ui.audio.MsgViewHolderFactory;
import app.userinfo.UserInfoManager;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.worksheet.ActivityMessage;
import app.worksheet.BotCardDetailMessage;
import app.worksheet.BotCardMessage;
import app.worksheet.BotNodeMessage;
import app.worksheet.LabelAttachment;
import app.worksheet.LogisticAttachment;
import app.worksheet.MixMessageAttachment;
import app.worksheet.OrderDetailAttachment;
import app.worksheet.OrderListAttachment;
import app.worksheet.RecommendAttachment;
import app.worksheet.RobotAnswerMessage;
import chat.message.ui.CustomActionMessageHolder;
import chat.message.ui.EvaluationHintItem;
import chat.message.ui.ProductMessageViewHolder;
import chat.message.ui.RobotEvaluationItem;
import chat.message.ui.SeparatorItem;
import config.SdkOptions;
import core.AppContext;
import core.EventBus;
import message.api.MessageObserver;
import message.api.MessageService;
import message.attachment.MixReplyAttachment;
import payload.FormRequestAttachment;
import service.CloudShopService;
import service.keepalive.KeepAliveManager;
import shopcard.ShopCardAttachment;
import ui.theme.ThemeManager;

/**
 * The customer-service SDK's state: getContext() is the application context it was started with
 * (null before that), getAppKey() the app key, getSettings() the options, getSessionManager() the
 * session manager, getLocale() the language the host chose (null: the system's).
 */
public final class CustomerServiceSdk {

    /**
     * Always the application context, set by either init, so keeping it in a static field holds no
     * activity.
     */
    private static Context context;
    private static String appKey;
    /**
     * Starts as the shared instance and is replaced only when the three-argument init receives
     * non-null settings.
     */
    private static AppSettings options = AppSettings.instance;
    private static final SessionManager sessionManager = new SessionManager();
    private static Locale locale;
    private static final UserInfoManager userInfoManager = new UserInfoManager();
    /**
     * Assigned once in init and read from the pushes observer, ResponseService and
     * ResponseReceiver; volatile makes that assignment visible to whichever thread reads it.
     */
    private static volatile KeepAliveManager keepAliveManager;
    /** Each message the link pushes to this client (as NotificationHelper hears them) wakes the UI side. */
    private static final hub.NetworkHub.Observer pushes = (name, data) -> {
        // Only two event names are handled: a batch of messages and a batch of session updates.
        // Any other name is ignored.
        if (hub.NetworkHub.MESSAGES.equals(name)) {
            // The payload's list type is taken from the event name alone, so the cast is
            // unchecked.
            for (im.message.MessageImpl message : (java.util.List<im.message.MessageImpl>) data) {
                awakeUiFor(message);
            }
        } else if (hub.NetworkHub.SESSION_UPDATES.equals(name)) {
            for (im.message.SessionUpdate update : (java.util.List<im.message.SessionUpdate>) data) {
                // Only sessions that still have unread messages wake the UI, using their last
                // message.
                if (update.unreadCount > 0) {
                    awakeUiFor(update.lastMessage);
                }
            }
        }
    };

    private static void awakeUiFor(im.message.MessageImpl message) {
        // Null messages and outgoing messages are skipped; only incoming ones wake the UI.
        if (message != null && message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In) {
            // The server id is narrowed to int, which keeps only its low 32 bits. For example,
            // 4294967301 (2^32 + 5) becomes 5.
            keepAliveManager.awakeUiForPush(context, (int) message.getServerId());
        }
    }

    private CustomerServiceSdk() {
    }

    public static void init(Context appContext) {
        // Stores the application context whatever kind of context is passed in.
        context = appContext.getApplicationContext();
    }

    /**
     * Starts the SDK for this app key (null options keep the shared AppSettings.instance): the
     * notification options (the host's NotificationConfig, AppSettings.imageLoader), the server addresses
     * (AppSettings.requestHelper), the message and sign-in services (once signed in, the outbox goes out and
     * CloudSyncTask sends the open status and the pending push token), the accounts' names and portraits for
     * notifications (UserInfoManager), the push side's keep-alive (KeepAliveManager, woken by each message pushed to
     * this client), the screen helpers, the holders
     * of the chat's own attachments and the
     * fetch of the theme (ThemeManager).
     */
    public static void init(Context appContext, String key, AppSettings settings) {
        // Sets the context first, so getContext already works for the steps below.
        init(appContext);
        appKey = key;
        if (settings != null) {
            // Null settings keep whatever options were already in place.
            options = settings;
        }
        SdkOptions sdkOptions = new SdkOptions();
        sdkOptions.notificationConfig = options.imageLoader;
        sdkOptions.messageContentProvider = new MessageNotifier();
        AppContext.setOptions(sdkOptions);
        AppContext.setServerConfig(options.requestHelper);
        LocalMessageService messageService = new LocalMessageService();
        // A single instance is registered under three interfaces, so a lookup through any of them
        // reaches the same state.
        EventBus.register(CloudShopService.class, messageService);
        EventBus.register(MessageService.class, messageService);
        EventBus.register(MessageObserver.class, messageService);
        hub.NetworkHub.observe(messageService, true);
        auth.LocalAuthService authService = new auth.LocalAuthService();
        EventBus.register(auth.AuthService.class, authService);
        EventBus.register(auth.AuthStateListener.class, authService);
        // On LOGINED the outbox is sent before the two sync tasks run; other states do nothing
        // here.
        authService.onAuthState(state -> {
            if (state == call.LoginResult.LOGINED) {
                messageService.sendOutbox();
                app.sync2.CloudSyncTask.syncInitialData();
                app.sync2.CloudSyncTask.syncPendingData();
            }
        }, true);
        AppContext.setYsfAvatarProvider(userInfoManager);
        app.notification.NotificationHelper.start();
        // Created before pushes is subscribed below, so awakeUiFor never sees a null manager from
        // these events.
        keepAliveManager = new KeepAliveManager();
        // pushes subscribes twice, once with each flag value.
        hub.NetworkHub.observe(pushes, false);
        hub.NetworkHub.observe(pushes, true);
        ScreenUtil.init(appContext);
        ToastUtils.init(appContext);
        // Maps each attachment class to the holder that draws it, all with the flag false.
        // ServiceMessage and RichMessage share ContentPreviewItem.
        MsgViewHolderFactory.registerHolderWithFlag(SessionQuitRequest.class, SeparatorItem.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(QuestionRequest.class, EvaluationHintItem.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(RobotAnswerMessage.class, ActionListHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(RobotAnswer.class, RobotEvaluationItem.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(RobotGenerationAttachment.class, RobotStreamAnswerHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(MixReplyAttachment.class, TextReplyHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(ActivityMessage.class, ActivityHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(LogisticAttachment.class, LogisticHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(OrderDetailAttachment.class, OrderDetailViewHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(BotNodeMessage.class, BubbleNodeHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(RecommendAttachment.class, RecommendProductHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(LabelAttachment.class, CustomActionHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(FormRequestAttachment.class, FormRequestHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(MixMessageAttachment.class, MixMessageHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(ShopCardAttachment.class, ProductMessageViewHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(CardAttachment.class, CustomActionMessageHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(request.BotRequestBuilder.class, app.bot.ui.GoodsHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(app.message2.CardMessage.class, chat.message.ui.CardMessageHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(BotCardMessage.class, BotListHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(BotCardDetailMessage.class, CardDetailHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(OrderListAttachment.class, BotOrderListViewHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(app.worksheet.AutoWorksheet.class, chat.message.ui.InputInfoMessageHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(ServiceMessage.class, ContentPreviewItem.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(RichMessage.class, ContentPreviewItem.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(app.message2.EvaluationSession.class, chat.message.ui.EvaluationBubbleHolder.class, false);
        MsgViewHolderFactory.registerHolderWithFlag(app.message2.EvaluationMessage.class, chat.message.ui.SessionEvaluationItem.class, false);
        // The theme is fetched last, after every service and holder has been registered.
        ThemeManager.getInstance().fetchUiConfig();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static AppSettings getSettings() {
        return options;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The names and portraits of the chat's accounts (the shops that service messages speak for). */
    public static UserInfoManager getUserInfoManager() {
        return userInfoManager;
    }

    /** The push side's keep-alive: the UI side resets it once woken (ResponseService, ResponseReceiver). */
    public static KeepAliveManager getKeepAliveManager() {
        // Null until the three-argument init has run.
        return keepAliveManager;
    }

    public static Locale getLocale() {
        return locale;
    }
}
