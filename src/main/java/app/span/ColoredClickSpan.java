/*
 * Clickable span that passes a click, with its stored context, text and link, to a
 * SpanClickListener set after construction; with no listener a click does nothing. When the theme
 * manager allows theming, the constructor reads the configured link color once and updateDrawState
 * paints with it; otherwise ClickableSpan's default link styling stays. Because the color is read
 * at construction, later changes to the configured color do not reach an existing span.
 */
package app.span;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import listener.SpanClickListener;
import ui.theme.ThemeManager;

public final class ColoredClickSpan extends ClickableSpan {
    private SpanClickListener listener;
    private Context context;
    private String text;
    private String link;
    private int color;

    public ColoredClickSpan(Context context, String text, String link) {
        this.context = context;
        this.text = text;
        this.link = link;
        if (ThemeManager.getInstance().isThemeAllowed()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so an
            // unreadable configured color fails construction.
            this.color = Color.parseColor(ThemeManager.getInstance().getUiConfig().getLinkConfig().getColor());
        }
    }

    public final void setListener(SpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onLinkClick(this.context, this.text, this.link);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Keeps ClickableSpan's default link color and underline. The color is then overridden
        // under isThemeAllowed, the condition it was read under.
        super.updateDrawState(textPaint);
        if (ThemeManager.getInstance().isThemeAllowed()) {
            textPaint.setColor(this.color);
        }
    }
}
