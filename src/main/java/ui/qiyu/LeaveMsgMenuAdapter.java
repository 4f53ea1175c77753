/*
 * Decides which entries of a leave-message menu are shown as disabled.
 */
package ui.qiyu;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import java.util.List;
import java.util.Set;

import adapter.MessageItemListener;
import adapter.MessageListAdapter;

public class LeaveMsgMenuAdapter extends MessageListAdapter<String> {

    private int sessionType;
    private String sessionId;
    private List<String> items;
    private Set<String> selectedItems;

    public LeaveMsgMenuAdapter(Context context, List<String> items, MessageItemListener listener,
                               int sessionType, String sessionId, Set<String> selectedItems) {
        super(context, items, listener);
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    /**
     * The first entry is disabled when sessionType is 1 or 4 and sessionId is null or empty.
     * Otherwise any entry already in selectedItems is disabled, except the one equal to
     * ysf_leave_msg_menu_item_all, which stays enabled even when selected.
     */
    public final boolean isItemDisabled(int position) {
        if (position == 0 && (sessionType == 1 || sessionType == 4) && TextUtils.isEmpty(sessionId)) {
            return true;
        }
        return !context.getString(R.string.ysf_leave_msg_menu_item_all).equals(items.get(position)) && selectedItems.contains(items.get(position));
    }
}
