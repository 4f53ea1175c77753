/*
 * Turns a touch on a text view into a click on the clickable span under the finger, consuming the
 * whole gesture over a span and passing any other touch on.
 */
package links;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Touches on a message's text: a tap on a link span clicks it; other touches pass on. */
public final class LinkTouchHandler implements View.OnTouchListener {

    public static LinkTouchHandler create() {
        return new LinkTouchHandler();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView view = (TextView) v;
        if (!(view.getText() instanceof Spanned) || view.getLayout() == null) {
            return false;
        }
        // Padding is removed and scroll added to reach layout coordinates; e.g. touch x 50 with
        // left padding 16 and no scroll looks up x 34.
        int x = (int) event.getX() - view.getTotalPaddingLeft() + view.getScrollX();
        int y = (int) event.getY() - view.getTotalPaddingTop() + view.getScrollY();
        Layout layout = view.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        // Down and move are consumed too; only the lift clicks, and only the first span.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            spans[0].onClick(view);
        }
        return true;
    }
}
