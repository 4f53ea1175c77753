/*
 * Helpers for measuring text width and for changing enabled state and window transparency.
 */
package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public final class ViewUtils {

    public static float measureTextWidth(Context context, String text, float textSizeSp) {
        TextView textView = new TextView(context);
        // TextView.setTextSize treats the value as sp, so the width measured here reflects the
        // device's scaled density.
        textView.setTextSize(textSizeSp);
        textView.setText(text);

        TextPaint paint = textView.getPaint();
        // Measures the full text as one unbroken line with the TextView's configured paint.
        return Layout.getDesiredWidth(textView.getText().toString(), 0, textView.getText().length(), paint);
    }

    public static float measureText(String text, float textSizeSp) {
        Paint textPaint = new Paint();
        // Paint.setTextSize takes pixels, so here textSizeSp is used as a raw pixel size, unlike
        // in measureTextWidth.
        textPaint.setTextSize(textSizeSp);
        return textPaint.measureText(text);
    }

    public static void setEnabledRecursive(View view, boolean enabled) {
        // The view is updated before its children, depth first, through every nested ViewGroup.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setEnabledRecursive(child, enabled);
            }
        }
    }

    public static void setWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Window alpha runs from 0 for fully transparent to 1 for opaque. It takes effect only
        // once the edited attributes are set back on the window.
        attrs.alpha = alpha;
        window.setAttributes(attrs);
    }

}
