// Stand-in: ButterKnife. No class in this code base has @BindView or @OnClick members, so there is never anything
// to bind and bind returns Unbinder.EMPTY.
package butterknife;

import android.app.Activity;

public final class ButterKnife {
    private ButterKnife() {
    }

    public static Unbinder bind(Activity target) {
        return Unbinder.EMPTY;
    }
}
