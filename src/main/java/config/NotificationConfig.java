package config;

/**
 * Status bar notification options: the activity a notification click opens (null: the package's
 * launcher).
 */
public class NotificationConfig {
    public Class<?> entranceActivity;
}
