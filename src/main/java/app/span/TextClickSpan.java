/*
 * Clickable span that passes its context and text to a SpanClickListener's onTextClick, ignoring
 * clicks until a listener is set. It draws in the paint's link color and, by not calling
 * super.updateDrawState, without an underline.
 */
package app.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import listener.SpanClickListener;

public final class TextClickSpan extends ClickableSpan {
    private SpanClickListener listener;
    private Context context;
    private String text;

    public TextClickSpan(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public final void setListener(SpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (this.listener != null) {
            this.listener.onTextClick(this.context, this.text);
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(textPaint.linkColor);
        textPaint.setUnderlineText(false);
    }
}
