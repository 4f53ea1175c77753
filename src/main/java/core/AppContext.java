package core;

import android.content.Context;

import conf.ServerConfig;
import config.SdkOptions;

/**
 * The signed-in account of the customer-service SDK.
 */
public final class AppContext {

    private static volatile String account;
    private static volatile ServerConfig serverConfig;
    private static volatile SdkOptions sdkOptions;

    private AppContext() {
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
        return com.qiyukf.unicorn.a_2.x();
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
}
