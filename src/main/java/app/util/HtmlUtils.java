package app.util;

import android.text.Html;

/**
 * HTML text helpers.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** The text of the HTML with its tags and entities resolved; "" for null. */
    public static String toPlainText(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
