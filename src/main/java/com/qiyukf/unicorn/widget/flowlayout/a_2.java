package com.qiyukf.unicorn.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * A TagAdapter that also hears selection: d makes a tag's view, e lays the list out again, f and i
 * hear a tag selected and unselected, h says whether a tag starts selected.
 */
public abstract class a_2<T> extends TagAdapter<T> {

    public a_2(List<T> items) {
        super(items);
    }

    public abstract View d(FlowLayout parent, int position, T item);

    @Override
    public View getView(FlowLayout parent, int position, T item) {
        return d(parent, position, item);
    }

    public void e() {
        notifyDataChanged();
    }

    public void f(int position, View view) {
    }

    public boolean h(int position, T item) {
        return false;
    }

    public boolean i(int position, int selectedCount, View view) {
        return true;
    }
}
