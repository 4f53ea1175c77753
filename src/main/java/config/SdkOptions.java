package config;

/**
 * The options the SDK is started with; AppContext.getOptions hands them out (null: none given).
 */
public class SdkOptions {
    public NotificationConfig notificationConfig;
    /** Names and avatars of senders and sessions on notifications; null: none. */
    public avatar.AvatarProvider avatarProvider;
    /** Texts of a message on notifications (app.notify.MessageNotifier); null: the message's own. */
    public message.api.MessageContentProvider messageContentProvider;
    /** Push title; %s is the app name. */
    public String titleFormat = "%s";
}
