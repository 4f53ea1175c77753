/*
 * Shows string labels in a ListView inside a focusable PopupWindow 160 dp wide, dropped below an
 * anchor view; a tapped row's position goes to the listener given to setListener.
 */
package com.qiyukf.unicorn.widget;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** The message popup menu: its labels in a list under the anchor; a tap reports the label's position. */
public class MessagePopupMenu {

    /** Hears which label was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ListView list;
    private final PopupWindow window;

    public MessagePopupMenu(Context context, List<String> labels) {
        list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        // 160 dp in pixels by screen density, so 320 px at density 2.
        int width = (int) (160 * context.getResources().getDisplayMetrics().density);
        // The final true makes the window focusable, so it takes focus while shown.
        window = new PopupWindow(list, width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setListener(final OnItemClickListener listener) {
        // A tap does not dismiss the window; the listener must call dismiss if the menu should
        // close.
        list.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(position));
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
