package app.config;

/** The host app's notification options (AppSettings.imageLoader). */
public class NotificationConfig {
}
