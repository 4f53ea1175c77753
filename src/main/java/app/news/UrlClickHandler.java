/*
 * Base for URL click handling; the default returns false for every URL.
 */
package app.news;

import android.content.Context;

public abstract class UrlClickHandler {
    public boolean onUrlClick(Context context, String url){
        return false;
    }
}
