// Stand-in: androidx PagerAdapter (served only as an AAR): the pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_NONE = -2;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException();
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public int getItemPosition(Object object) {
        return -1;
    }
}
