package app.session;

import android.content.Context;

import java.io.Serializable;

/** What the host does when the user asks to choose a product again (a card's reselect). */
public interface SessionActionHandler extends Serializable {
    void reselect(Context context, String extra);
}
