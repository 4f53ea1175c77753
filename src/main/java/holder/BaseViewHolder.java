package holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapter.MessageListAdapter;

/**
 * One row of a MessageListAdapter: its layout is inflated and its views found once, then it is
 * bound to each item the recycled row shows.
 */
public abstract class BaseViewHolder {

    protected View rootView;
    protected Context context;
    protected MessageListAdapter adapter;
    protected int position;

    public final View create(Context context, MessageListAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this.context = context;
        this.adapter = adapter;
        rootView = inflater.inflate(getItemLayout(), parent, false);
        bindViews();
        return rootView;
    }

    public final void bind(int position, Object item) {
        this.position = position;
        bindMessage(item);
    }

    protected abstract int getItemLayout();

    protected abstract void bindViews();

    protected abstract void bindMessage(Object data);

    public MessageListAdapter getAdapter() {
        return adapter;
    }

    /** The row's view left the window (MsgContainerLayout reports it). */
    public void onViewDetached() {
    }

    public void onRecycle() {
    }
}
