package core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import conf.ServerConfig;
import config.SdkOptions;

/**
 * The signed-in account of the customer-service SDK.
 */
public final class AppContext {

    private static volatile String account;
    private static volatile ServerConfig serverConfig;
    private static volatile SdkOptions sdkOptions;
    private static final AppContext INSTANCE = new AppContext();

    /** How long a sent message waits for its ack; none when null. */
    public volatile config.TimeoutConfig timeoutConfig;
    private static final Settings SETTINGS = new Settings();
    private static volatile avatar.AvatarProvider ysfAvatarProvider;

    /** Settings the SDK runs with, beside the options it was started with (getOptions). */
    public static final class Settings {
        /** Synced messages update their sessions without being told one by one. */
        public volatile boolean roamingEnabled = true;
    }

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppContext.account = account;
    }

    /**
     * The application context the customer-service SDK was started with.
     */
    public static Context getContext() {
        return com.qiyukf.unicorn.CustomerServiceSdk.getContext();
    }

    /** Whether no screen of the app is in front (its process is not of foreground importance). */
    public static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isScreenOff() {
        PowerManager power = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        return power != null && !power.isInteractive();
    }

    /**
     * The SDK's own folder in the app's files; each account keeps its databases in a folder there.
     */
    public static String getStoragePath() {
        return getContext().getFilesDir().getPath() + "/nim";
    }

    /**
     * The options the SDK was started with; null when none were given.
     */
    public static SdkOptions getOptions() {
        return sdkOptions;
    }

    public static void setOptions(SdkOptions options) {
        AppContext.sdkOptions = options;
    }

    public static ServerConfig getServerConfig() {
        return serverConfig;
    }

    public static void setServerConfig(ServerConfig config) {
        AppContext.serverConfig = config;
    }

    /** Names and avatars of customer-service senders; null: the sender's account. */
    public static avatar.AvatarProvider getYsfAvatarProvider() {
        return ysfAvatarProvider;
    }

    public static void setYsfAvatarProvider(avatar.AvatarProvider provider) {
        ysfAvatarProvider = provider;
    }

    /** Notification texts in the host's language (com.qiyukf.unicorn.CustomerServiceSdk.getLocale()), else the system's. */
    public static notification.BaseNotificationStrings getStrings() {
        java.util.Locale locale = com.qiyukf.unicorn.CustomerServiceSdk.getLocale() != null ? com.qiyukf.unicorn.CustomerServiceSdk.getLocale() : java.util.Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && !"CN".equals(locale.getCountry())
                ? new app.notification2.AlternateNotificationStrings() : new app.notification2.NotificationStrings();
    }

    /** The accounts' stored names and portraits (UserInfoManager's avatars). */
    public static app.userstore.UserInfoStore getUserService() {
        return app.userstore.UserInfoStore.getInstance();
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    /** After the own user info changed: the account's cached names are read again (the caller clears them). */
    public static void reload() {
    }
}
