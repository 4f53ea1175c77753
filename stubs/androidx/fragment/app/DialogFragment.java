// Stand-in: androidx DialogFragment (served only as an AAR): a framework dialog fragment shown through the support manager.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
