/*
 * Subclasses act on an item given the context, a type string and its CategoryTag.
 */
package app.news;

import android.content.Context;

public abstract class ItemActionHandler {
    public abstract void handleAction(Context context, String type, CategoryTag tag);
}
