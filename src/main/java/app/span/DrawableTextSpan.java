/*
 * Image span showing a drawable with a source string, bottom-aligned through the 0 argument, that
 * also carries a text string set only through setText.
 */
package app.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class DrawableTextSpan extends ImageSpan {
    private String text;

    public DrawableTextSpan(Drawable drawable, String source) {
        super(drawable, source, 0);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
