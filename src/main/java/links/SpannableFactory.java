package links;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

/** Message text with its web links as spans that open through UrlOpener. */
public final class SpannableFactory {

    private SpannableFactory() {
    }

    public static CharSequence buildSpannable(final Context context, SpannableString text) {
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            final String url = span.getURL();
            text.setSpan(new URLSpan(url) {
                @Override
                public void onClick(View widget) {
                    UrlOpener.open(context, url, "");
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
