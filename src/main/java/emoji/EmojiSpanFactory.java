package emoji;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Message text as spans. Emoji tags ("[name]") are recognised; no emoji pictures are in the
 * build's resources, so they show as their tags.
 */
public final class EmojiSpanFactory {

    private static final Pattern EMOJI_TAG = Pattern.compile("\\[[^\\[\\]]+\\]");

    private EmojiSpanFactory() {
    }

    public static boolean isEmojiText(String text) {
        return text != null && EMOJI_TAG.matcher(text).find();
    }

    public static SpannableString buildTextSpan(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }

    public static SpannableString buildEmojiSpan(Context context, String text, TextView view) {
        return buildTextSpan(context, text);
    }

    public static SpannableString buildStickerSpan(Context context, String text, String sessionId) {
        return buildTextSpan(context, text);
    }

    /** Shows the text, its links made into spans. */
    public static void displayText(Context context, TextView view, String text, String sessionId) {
        view.setText(links.SpannableFactory.buildSpannable(context, buildTextSpan(context, text)));
    }
}
