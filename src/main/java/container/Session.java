package container;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** What a session action works in: the chat screen, its fragment and the session's id. */
public final class Session {
    public final Activity activity;
    public final Fragment fragment;
    public final String sessionId;

    public Session(Activity activity, Fragment fragment, String sessionId) {
        this.activity = activity;
        this.fragment = fragment;
        this.sessionId = sessionId;
    }
}
