package progress;

/** A transfer's progress (0..1) as the thumbnail shows it. */
public final class MessageStatusText {

    private MessageStatusText() {
    }

    public static String format(float progress) {
        return (int) (progress * 100) + "%";
    }
}
