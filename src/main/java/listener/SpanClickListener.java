package listener;

import android.content.Context;

import java.util.List;

/**
 * Hears the clicks on the spans it is set on (app.span): a link, an item of a list, a text. Each
 * click does nothing unless its method is overridden.
 */
public interface SpanClickListener {

    default void onLinkClick(Context context, String text, String link) {
    }

    default void onItemsClick(Context context, List<String> items, int position) {
    }

    default void onTextClick(Context context, String text) {
    }
}
