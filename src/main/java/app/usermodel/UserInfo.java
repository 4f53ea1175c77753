package app.usermodel;

/** An account's name and portrait as the chat shows them. */
public interface UserInfo {
    String getName();

    String getAvatarUrl();
}
