/*
 * Builds one child view per adapter item in refresh, which runs from setAdapter and from the
 * adapter's notifyDataChanged; each refresh clears the views and the selection. With a
 * SelectableTagAdapter, a tap toggles the tag's position in the selected set under the
 * maxSelectCount limit and reports it through onSelected or onUnselected. The click listener, if
 * set, then hears every tap. Positions equal child indexes, so getChildAt finds a position's view.
 */
package com.qiyukf.unicorn.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/** A flow of tags from a TagAdapter; a tap on a tag goes to the OnTagClickListener. */
public class TagFlowLayout extends FlowLayout {

    /** Hears the tapped tag's view and position. */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener tagClickListener;
    /**
     * Insertion order is kept, so with a limit of one the single entry is the tag to drop.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    /**
     * -1 means no limit; 0 also sets none, since the limit check applies only to counts above 0.
     */
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // Attaching lets the adapter's notifyDataChanged reach refresh.
        adapter.attach(this);
        refresh();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /** How many tags may be selected at once (-1: any); with 1, selecting a tag unselects the other. */
    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    /** The positions of the selected tags (a tap selects or unselects when the adapter is a SelectableTagAdapter). */
    public Set<Integer> getSelectedList() {
        // Returns the live set, not a copy: taps change it and each refresh clears it.
        return selected;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void toggle(int position, View view) {
        SelectableTagAdapter tags = (SelectableTagAdapter) adapter;
        // A tap on a selected tag unselects it, and onUnselected gets the count left after
        // removal, so 1 when two were selected.
        if (selected.remove(position)) {
            tags.onUnselected(position, selected.size(), view);
            return;
        }
        // With a limit of one the old tag is swapped out: it is unselected with count 0, and then
        // the new one is added.
        if (maxSelectCount == 1 && !selected.isEmpty()) {
            int other = selected.iterator().next();
            selected.clear();
            tags.onUnselected(other, 0, getChildAt(other));
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            // At a limit above one, a tap past the limit does nothing: with limit 3 and three
            // selected, a fourth tag stays unselected.
            return;
        }
        selected.add(position);
        tags.onSelected(position, view);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void refresh() {
        // Views and selection are both rebuilt, so selections made by taps are lost on each
        // refresh.
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = ((TagAdapter) adapter).getView(this, i, adapter.getItem(i));
            // Tags the adapter marks as selected at start are added to the set and reported before
            // their views are added to the layout.
            if (adapter instanceof SelectableTagAdapter && ((SelectableTagAdapter) adapter).isSelectedAtStart(i, adapter.getItem(i))) {
                selected.add(i);
                ((SelectableTagAdapter) adapter).onSelected(i, view);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes before the click listener runs, so the listener sees
                    // the updated set.
                    if (adapter instanceof SelectableTagAdapter) {
                        toggle(position, view);
                    }
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(view, position, TagFlowLayout.this);
                    }
                }
            });
            addView(view);
        }
    }
}
