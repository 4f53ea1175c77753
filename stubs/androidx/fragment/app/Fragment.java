// Stand-in: androidx Fragment (served only as an AAR); the host attaches it with onAttach and it starts activities and asks for permissions through that host.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Fragment {
    private Context host;

    public void onAttach(Context context) {
        host = context;
    }

    public Context getContext() {
        return host;
    }

    public final Activity getActivity() {
        return host instanceof Activity ? (Activity) host : null;
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        getActivity().requestPermissions(permissions, requestCode);
    }
}
