// Stand-in: androidx FragmentManager (served only as an AAR): the framework fragment manager it wraps does the work.
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
