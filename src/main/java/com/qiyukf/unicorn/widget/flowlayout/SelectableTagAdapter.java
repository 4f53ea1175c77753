package com.qiyukf.unicorn.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * A TagAdapter that also hears selection: createView makes a tag's view, notifyChanged lays the list
 * out again, onSelected and onUnselected hear a tag selected and unselected, isSelectedAtStart says
 * whether a tag starts selected.
 */
public abstract class SelectableTagAdapter<T> extends TagAdapter<T> {

    public SelectableTagAdapter(List<T> items) {
        super(items);
    }

    public abstract View createView(FlowLayout parent, int position, T item);

    @Override
    public View getView(FlowLayout parent, int position, T item) {
        return createView(parent, position, item);
    }

    public void notifyChanged() {
        notifyDataChanged();
    }

    public void onSelected(int position, View view) {
    }

    public boolean isSelectedAtStart(int position, T item) {
        return false;
    }

    public boolean onUnselected(int position, int selectedCount, View view) {
        return true;
    }
}
