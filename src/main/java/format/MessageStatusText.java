package format;

/** A message's hint text as the list shows it: without the blank lines around it. */
public final class MessageStatusText {

    private MessageStatusText() {
    }

    public static String format(String text) {
        return text == null ? null : text.trim();
    }
}
