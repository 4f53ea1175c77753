package message.ui;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import model.session.IMessage;

/** The chat list's row of a message, and a text view's text in it, for the holder tests. */
public final class ChatRows {
    private ChatRows() {
    }

    public static View row(ListView list, IMessage message) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == message) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("not in the list: " + message.getAttachment());
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
