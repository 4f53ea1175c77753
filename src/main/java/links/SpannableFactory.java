/*
 * Rewrites a message's web addresses as coloured spans whose clicks open the address, changing the
 * given SpannableString in place and returning it.
 */
package links;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import app.span.ColoredClickSpan;
import listener.SpanClickListener;

/** Message text with its web links as spans (in the theme's link colour) that open through UrlOpener. */
public final class SpannableFactory {

    /**
     * One shared listener: it ignores the shown text and opens the link with an empty title.
     */
    private static final SpanClickListener OPEN_LINK = new SpanClickListener() {
        @Override
        public void onLinkClick(Context context, String text, String link) {
            UrlOpener.open(context, link, "");
        }
    };

    private SpannableFactory() {
    }

    public static CharSequence buildSpannable(final Context context, SpannableString text) {
        Linkify.addLinks(text, Linkify.WEB_URLS);
        // Each plain URLSpan from Linkify is swapped for a ColoredClickSpan over the same range,
        // carrying the shown text and Linkify's URL.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            ColoredClickSpan link = new ColoredClickSpan(context, text.subSequence(start, end).toString(), span.getURL());
            link.setListener(OPEN_LINK);
            text.setSpan(link, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
