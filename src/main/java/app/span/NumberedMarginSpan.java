/*
 * Leading margin span that indents text by the width of a number label and draws that label in the
 * margin. The width is measured once in the constructor with the given paint, and the same width
 * is reserved on every line of the span, so wrapped lines stay aligned under the first.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;

public final class NumberedMarginSpan implements LeadingMarginSpan {
    private final String label;
    private final int width;

    public NumberedMarginSpan(TextPaint textPaint, int number) {
        // For number 12 the label is "12. ", and width is its measured pixel width truncated to an
        // int.
        this.label = Integer.toString(number) + ". ";
        this.width = (int) textPaint.measureText(this.label);
    }

    @Override
    public final int getLeadingMargin(boolean first) {
        return this.width;
    }

    @Override
    public final void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Draw the number only on the first line of the span
        if ((text instanceof Spanned) && ((Spanned) text).getSpanStart(this) == start) {
            // Drawn at the margin's x and the line baseline, using the paint passed in at draw
            // time.
            canvas.drawText(this.label, (float) x, (float) baseline, paint);
        }
    }
}
