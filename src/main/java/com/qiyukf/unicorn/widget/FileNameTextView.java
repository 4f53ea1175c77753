package com.qiyukf.unicorn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.widget.TextView;

/** A file name on one line, shortened in the middle so the extension stays. */
public class FileNameTextView extends TextView {

    public FileNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
