/*
 * Animates three dots by moving which one is drawn dark: a runnable advances the active index
 * every 300 ms and redraws, and it reposts itself only while the view is attached to a window.
 */
package com.qiyukf.unicorn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three dots, one after the other drawn dark, while something is under way. */
public class DotProgressBar extends View {
    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int active;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Wraps 0, 1, 2, 0 and so on, so exactly one dot is dark at a time.
            active = (active + 1) % DOTS;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(step, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback on detach ends the self-reposting loop.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits both half the height and a ninth of the width; at 90 by 20 px that is
        // min(10, 10) = 10.
        float radius = Math.min(getHeight() / 2f, getWidth() / (DOTS * 3f));
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == active ? Color.DKGRAY : Color.LTGRAY);
            // Centers sit at r, 4r and 7r, which leaves a gap of one radius between dots and uses
            // 8r of the width.
            canvas.drawCircle(radius * (1 + 3 * i), getHeight() / 2f, radius, paint);
        }
    }
}
