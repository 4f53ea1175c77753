package config;

/**
 * How message notifications are grouped on the status bar (StatusBarNotifier picks its style by it).
 */
public enum NotifyMode {
    /** All sessions share one notification. */
    ALL,
    /** One notification per message. */
    EXPAND,
    /** One notification per session. */
    CONTACT
}
