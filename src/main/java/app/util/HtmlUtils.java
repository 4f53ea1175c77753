package app.util;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * HTML text helpers.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * Shows the HTML in the view, its links clickable; maxWidth (pictures' widest) and sessionId
     * are for the pictures, which the build does not load.
     */
    public static void setHtmlText(TextView view, String html, int maxWidth, String sessionId) {
        view.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The text of the HTML with its tags and entities resolved; "" for null. */
    public static String toPlainText(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** Shows the picture at imageUrl in the view as rich text; nothing for null. */
    public static void loadRichImage(TextView view, String imageUrl, int maxWidth, String sessionId) {
        setHtmlText(view, imageUrl == null ? null : "<img src=\"" + imageUrl + "\"/>", maxWidth, sessionId);
    }
}
