package com.qiyukf.unicorn.widget;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** The message popup menu: its labels in a list under the anchor; a tap reports the label's position. */
public class f_2 {

    /** Hears which label was tapped. */
    public interface a_2 {
        void a(int position);
    }

    private final ListView list;
    private final PopupWindow window;

    public f_2(Context context, List<String> labels) {
        list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        int width = (int) (160 * context.getResources().getDisplayMetrics().density);
        window = new PopupWindow(list, width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setListener(final a_2 listener) {
        list.setOnItemClickListener((parent, view, position, id) -> listener.a(position));
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
