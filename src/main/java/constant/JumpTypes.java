package constant;

/**
 * The jumpType values that JumpTempActivity reads, as JumpToFlutter numbers them.
 */
public final class JumpTypes {
    public static final int HOME_TAB = 0;
    public static final int EXIT_LOGIN = 2;
    public static final int CHANGE_HEAD_PIC = 3;
    public static final int SHARE_IMAGE = 5;
    public static final int OPEN_FLUTTER_PAGE = 6;
    public static final int SEND_DATA = 7;

    private JumpTypes() {
    }
}
