package config;

/**
 * Status bar notification options: the activity a notification click opens (null: the package's
 * launcher).
 */
public class NotificationConfig {
    public Class<?> entranceActivity;
    /** Null is taken as ALL. */
    public NotifyMode notifyMode;
    /** Title of a team whose name is not stored. */
    public String teamName;
    /** Hides the message: a fixed title and text. */
    public boolean enabled;
    /** The title is the app's name only. */
    public boolean titleMode;
    /** Small icon; 0: the app's icon. */
    public int iconRes;
    public boolean soundEnabled = true;
    public boolean vibrateEnabled = true;
    /** Null: the default sound. */
    public String soundUri;
    public int color;
    /** -1: the default lights. */
    public int ledColor = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
