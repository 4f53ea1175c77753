/*
 * Turns a list of items into Android list rows drawn by BaseViewHolders. The MessageItemListener
 * picks each row's holder class, and getItemViewType turns that class into a small view type.
 * getView builds a holder through reflection for a new row view, stores it as the view's tag and
 * binds it to the item on every call. The list is kept by reference, not copied.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import holder.BaseViewHolder;

/**
 * A list adapter whose rows are BaseViewHolders: the listener names each row's holder class, a
 * holder is made once per recycled row view and bound to the row's item on every getView.
 */
public class MessageListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items;
    private final MessageItemListener listener;
    private final LayoutInflater inflater;
    /**
     * Maps each holder class to its view type. It is filled as classes are first seen, so the
     * first class gets 0, the next 1, and so on.
     */
    private final Map<Class<?>, Integer> viewTypes = new HashMap<>();

    public MessageListAdapter(Context context, List<T> items, MessageItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public final List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return listener.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> holderClass = listener.getHolderClass(position);
        Integer type = viewTypes.get(holderClass);
        // A class not seen before takes the map's size as its type. With classes A, B, A the types
        // are 0, 1, 0. BaseAdapter needs types below getViewTypeCount, so the listener's count
        // must cover every class it can return.
        if (type == null) {
            type = viewTypes.size();
            viewTypes.put(holderClass, type);
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        return listener.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            try {
                // The holder class needs a no-argument constructor; any reflective failure is
                // rethrown as IllegalStateException.
                holder = (BaseViewHolder) listener.getHolderClass(position).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            convertView = holder.create(context, this, inflater, parent);
            // Keeping the holder as the tag lets a recycled view skip inflation. The list only
            // recycles a view for a row of the same view type, which means the same holder class,
            // so the cast below holds.
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        // New and recycled rows are bound the same way, then the subclass hook runs.
        holder.bind(position, getItem(position));
        onBindItem(position);
        return convertView;
    }

    /** Called after the row at this position is bound. */
    protected void onBindItem(int position) {
    }
}
