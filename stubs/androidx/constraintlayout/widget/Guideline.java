// Stand-in for androidx ConstraintLayout's Guideline: an invisible anchor at a fraction of the parent.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.view.View;

public class Guideline extends View {
    public Guideline(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setGuidelinePercent(float ratio) {
        if (getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) getLayoutParams()).guidePercent = ratio;
            setLayoutParams(getLayoutParams());
        }
    }
}
