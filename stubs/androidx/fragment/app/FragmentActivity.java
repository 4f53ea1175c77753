// Stand-in: androidx FragmentActivity (served only as an AAR): an Activity whose support fragment manager is its framework one.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
