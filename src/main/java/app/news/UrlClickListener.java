/*
 * Receives the context and the URL when a link is clicked, returning nothing.
 */
package app.news;

import android.content.Context;

public interface UrlClickListener {
    void onURLClicked(Context context, String url);
}
