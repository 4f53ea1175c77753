/*
 * Rejects MP4 items that are wider or longer than limits fixed at construction. It returns a toast
 * message with code 1 for a rejected item, and null for any item that passes or to which the
 * filter does not apply.
 */
package media.filter;

import android.content.Context;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

import app.mediaselect.mime.MimeType;

import app.mediaselect.ToastMessage;

import app.mediaselect.filter.Filter;

public class VideoSizeFilter extends Filter {

    private int maxWidth;

    private int maxDuration;

    public VideoSizeFilter(int width, int duration) {
        this.maxWidth = width;
        // duration is given in seconds, stored in milliseconds
        this.maxDuration = duration * 1000;
    }

    @Override
    protected Set<MimeType> getSupportedTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.MP4);
        }};
    }

    @Override
    public ToastMessage filter(Context context, Item item) {
        // Items that isApplicable turns down pass through with null, so only supported types are
        // checked further.
        if (!isApplicable(context, item)) {
            return null;
        }

        // Either limit alone is enough to reject. For example, with width 1080 and duration 30
        // (stored as 30000), an item 1280 wide fails whatever its duration. Duration is compared
        // against the millisecond value stored by the constructor.
        if (item.width > maxWidth || item.duration > maxDuration) {
            return new ToastMessage(1, context.getString(R.string.ysf_exceed_limit_str));
        }

        return null;
    }
}
