package config;

/**
 * The options the SDK is started with; AppContext.getSdkOptions hands them out (null: none given).
 */
public class SdkOptions {
    public NotificationConfig notificationConfig;
}
