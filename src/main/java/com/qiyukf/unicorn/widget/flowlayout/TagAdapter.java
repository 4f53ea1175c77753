package com.qiyukf.unicorn.widget.flowlayout;

import android.view.View;

import java.util.List;

/** The tags of a TagFlowLayout: one view per item; notifyDataChanged lays the list out again. */
public abstract class TagAdapter<T> {
    private final List<T> items;
    private TagFlowLayout layout;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    public void notifyDataChanged() {
        if (layout != null) {
            layout.refresh();
        }
    }
}
