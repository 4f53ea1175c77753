package app.news;

/**
 * The chat screen's style options, set by the host app on AppSettings.uiStyleConfig. A resource
 * id or colour of 0 and a size of 0 or less mean "not set": the holders keep their own.
 */
public class UiStyleConfig {
    public float textSize;
    public float tipsTextSize;
    public int tipsTextColor;
    public int leftTextColor;
    public int rightTextColor;
    public int incomingLinkColor;
    public int outgoingLinkColor;
    public int leftBackgroundRes;
    public int rightBackgroundRes;
    public int leftAnimationRes;
    public int rightAnimationRes;
    public int avatarShape;
    public int leftAvatarStyle;
    public int rightAvatarStyle;
    public boolean hideLeftAvatar;
    public boolean hideRightAvatar;
    public boolean hideLeftNickname;
    public boolean landscapeEnabled;
}
