// Stand-in for androidx ConstraintLayout's ImageFilterView: an ImageView with a corner radius.
package androidx.constraintlayout.utils.widget;

import android.content.Context;
import android.widget.ImageView;

public class ImageFilterView extends ImageView {
    private float round;

    public ImageFilterView(Context context) {
        super(context);
    }

    public void setRound(float round) {
        this.round = round;
        invalidate();
    }

    public float getRound() {
        return round;
    }
}
