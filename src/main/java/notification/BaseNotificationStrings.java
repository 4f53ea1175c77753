package notification;

/**
 * The texts of message notifications in one language (app.notification2 holds the languages).
 */
public abstract class BaseNotificationStrings {
    /** Ticker of a notification; %1$s is the session's name. */
    public String titleFormat = "%1$s";
}
