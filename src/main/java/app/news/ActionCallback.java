/*
 * Single-method callback that performs an action given an Android Context.
 */
package app.news;

import android.content.Context;

public interface ActionCallback {
    void onAction(Context context);
}
