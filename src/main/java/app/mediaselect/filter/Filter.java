package app.mediaselect.filter;

import android.content.Context;

import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import java.util.Set;

import app.mediaselect.ToastMessage;
import app.mediaselect.mime.MimeType;

/** A rule the selection puts to each item chosen: filter gives the message that refuses it, or null. */
public abstract class Filter {

    protected abstract Set<MimeType> getSupportedTypes();

    public abstract ToastMessage filter(Context context, Item item);

    /** Whether the item is of a type this filter judges. */
    protected boolean isApplicable(Context context, Item item) {
        for (MimeType type : getSupportedTypes()) {
            if (type.mimeTypeName.equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
