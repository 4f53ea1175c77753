package config;

/**
 * The options the SDK is started with; AppContext.getOptions hands them out (null: none given).
 */
public class SdkOptions {
    public NotificationConfig notificationConfig;
}
