package app.mediacollection;

import android.content.Context;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.mediaselect.MediaSelectConfig;
import app.mediaselect.ToastMessage;
import app.mediaselect.filter.Filter;

/** The items chosen so far, in the order chosen, under MediaSelectConfig's rules. */
public class SelectedItemCollection {

    private final Context context;
    private final LinkedHashSet<Item> items = new LinkedHashSet<>();

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    public boolean add(Item item) {
        return items.add(item);
    }

    public boolean remove(Item item) {
        return items.remove(item);
    }

    public boolean isSelected(Item item) {
        return items.contains(item);
    }

    public int count() {
        return items.size();
    }

    public List<Item> asList() {
        return new ArrayList<>(items);
    }

    /**
     * Null when the item may be chosen, else the message that refuses it: the most that may be chosen is reached
     * (the config's maxSelectable, as isSingleChoice reads it), or one of the config's filters refuses the item.
     */
    public ToastMessage isAcceptable(Item item) {
        MediaSelectConfig config = MediaSelectConfig.getInstance();
        if (items.size() >= config.maxSelectable) {
            return new ToastMessage(context.getString(R.string.ysf_media_exceed_max_count, config.maxSelectable));
        }
        if (config.mediaItems != null) {
            for (Filter filter : config.mediaItems) {
                ToastMessage refusal = filter.filter(context, item);
                if (refusal != null) {
                    return refusal;
                }
            }
        }
        return null;
    }
}
