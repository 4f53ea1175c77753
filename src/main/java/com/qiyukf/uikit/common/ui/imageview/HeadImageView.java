package com.qiyukf.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qiyukf.unicorn.R;

/** A chat portrait: the default avatar, drawn square (shape 0) or round (any other shape). */
public class HeadImageView extends ImageView {

    private int shape;
    private final Path clip = new Path();

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the portrait of this account (ext: the message's extension). */
    public void h(String account, String ext) {
        setImageResource(R.drawable.ysf_def_avatar);
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape != 0) {
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
