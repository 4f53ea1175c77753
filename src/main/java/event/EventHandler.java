package event;

import android.content.Context;

import avatar.NameList;

/** The host's handler of an SDK event (5: the permissions an action is about to ask for). */
public interface EventHandler {

    /** Tells the host which permissions are wanted; it answers through the callback. */
    void onEvent(NameList names, Context context, EventCallback callback);

    /** The user denied them; true when the host took care of telling the user. */
    boolean onDenyEvent(Context context, NameList names);
}
