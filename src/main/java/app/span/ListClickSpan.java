/*
 * Clickable span that reports a click, with its context, item list and position, to a
 * SpanClickListener set after construction, and does nothing when none is set. It draws in the
 * paint's link color without the underline ClickableSpan would add.
 */
package app.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.List;

import listener.SpanClickListener;

public final class ListClickSpan extends ClickableSpan {
    private SpanClickListener listener;
    private Context context;
    private List<String> items;
    private int position;

    public ListClickSpan(Context context, List<String> items, int position) {
        this.context = context;
        this.items = items;
        this.position = position;
    }

    public final void setListener(SpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onItemsClick(this.context, this.items, this.position);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Skips super.updateDrawState, so the underline is never turned on and only the color
        // changes.
        textPaint.setColor(textPaint.linkColor);
        textPaint.setUnderlineText(false);
    }
}
