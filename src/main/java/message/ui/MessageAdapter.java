/*
 * Chat list adapter that, besides binding rows, marks messages read when their view-holder
 * callback asks and tracks a set of flagged ("selected") messages. Flags are keyed by each
 * message's getExt() value: selectMessages flags non-notification messages spaced at least five
 * minutes after the last flagged one, and removeMessage hands the flag to a neighbouring row when
 * a flagged message goes away, with lastSelected as the reference point for both. It also keeps
 * per-message progress values and holds listeners, a message proxy, a robot handler and a work
 * sheet delegate that other code reads back through getters.
 */
package message.ui;

import android.content.Context;
import android.view.View;

import app.ui.audio.MsgViewHolderFactory;

import core.ResultCallback;

import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;

import im.message.MessageImpl;
import im.message.MessageRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.session.IMessage;

import media.ImagePicker;

import adapter.MessageItemListener;
import adapter.MessageListAdapter;

import callback.MessageCallback;

import app.worksheet.AutoWorksheet;

public final class MessageAdapter extends MessageListAdapter<IMessage> {
    public interface SelectionListener {
        void onSelectionStart();

        void onSelectionEnd();
    }

    public interface MessageActionListener {
        void onSelectionChanged();

        void onMessageResend(IMessage message);

        void onMessageReedit(IMessage message);

        boolean onMessageLongPress(View view, IMessage message);

        void onMessageDelete(IMessage message);

        void onMessageRecall(IMessage message);

        void exitMultiSelectMode();

        boolean isMultiSelectMode();

        void loadRemoteUrl(long fileSize, ResultCallback<String> callback);

        void openUrl(AutoWorksheet parent, String url, ResultCallback<String> callback);

        void showConfirmDialog(ImagePicker.PickCallback callback);
    }

    /** The work sheet form of the chat screen: closes it, or asks the user for a work sheet's fields and submits them. */
    public interface WorksheetDelegate {
        void dismiss();

        void submitWorksheet(AutoWorksheet worksheet, String sessionId, ResultCallback<Void> callback);
    }

    /** Sends a message of this chat and shows it in the list (the chat screen). */
    public interface MessageProxy {
        void sendMessage(IMessage message);
    }

    /**
     * Most recent flagged message, the base that the five-minute gap in selectMessages is measured
     * from; null when none is flagged.
     */
    private IMessage lastSelected;
    private MessageProxy messageProxy;
    private WorksheetDelegate worksheetDelegate;
    private SelectionListener selectionListener;

    private MessageActionListener actionListener;
    /**
     * Holds getExt() values, not messages, so two messages with the same ext share one flag.
     */
    private Set<String> selectedIds = new HashSet<>();
    private Map<String, Float> progressMap = new HashMap<>();

    public MessageAdapter(Context context, List<IMessage> items, MessageItemListener listener) {
        super(context, items, listener);
    }

    private void setMessageSelected(IMessage message, boolean selected) {
        if (selected) {
            selectedIds.add(message.getExt());
        } else {
            selectedIds.remove(message.getExt());
        }
    }

    /**
     * Only the notification message type counts; every other type is treated as a normal message.
     */
    private static boolean isNotification(IMessage item) {
        switch (item.getMsgType()) {
            case notification:
                return true;
        }
        return false;
    }

    @Override
    protected final void onBindItem(int position) {
        super.onBindItem(position);
        IMessage item = getItem(position);
        // A null callback leaves the message status untouched.
        MessageCallback callback = MsgViewHolderFactory.createCallback(item);
        if (callback != null) {
            boolean hasRead = item.getStatus() == MsgStatusEnum.read;
            // Marks read only when the callback agrees and the status is not already read, then
            // writes it back through MessageRepository; the item must be a MessageImpl or the cast
            // fails.
            if (callback.shouldMarkRead(context, item, hasRead) && !hasRead) {
                item.setStatus(MsgStatusEnum.read);
                MessageRepository.updateMessage((MessageImpl) item);
            }
        }
    }

    public final SelectionListener getSelectionListener() {
        return selectionListener;
    }

    /**
     * Walks items in order and flags each non-notification message whose time is at least 300000
     * ms after the last flagged one, measured from that flagged message rather than from the
     * previous row; notifications are always unflagged. With invert true the walk ignores
     * lastSelected, so the first eligible item is flagged; with update false lastSelected is left
     * as it was. Example: last flagged at 0, items at 2, 6 and 8 minutes: 2 is unflagged, 6 is
     * flagged (360000 ≥ 300000) and becomes the base, 8 is unflagged since only 2 minutes passed.
     */
    public final void selectMessages(List<IMessage> items, boolean invert, boolean update) {
        IMessage last = null;

        if (!invert) {
            last = lastSelected;
        }

        for (IMessage item : items) {
            boolean selected = false;
            if (!isNotification(item)) {
                if (last == null) {
                    setMessageSelected(item, true);
                    selected = true;
                } else {
                    long left = last.getTime();
                    if ((item.getTime() - left) >= 1000 * 60 * 5) {
                        setMessageSelected(item, true);
                        selected = true;
                    } else {
                        setMessageSelected(item, false);
                    }
                }
            } else {
                setMessageSelected(item, false);
            }
            if (selected) {
                last = item;
            }
        }

        if (update) {
            lastSelected = last;
        }
    }

    public final void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public final void setActionListener(MessageActionListener listener) {
        this.actionListener = listener;
    }

    public final void setMessageProxy(MessageProxy proxy) {
        this.messageProxy = proxy;
    }

    public final MessageProxy getMessageProxy() {
        return messageProxy;
    }

    /** What the robot's list holders ask of the chat screen: may a list popup show now, it shows, send a request. */
    public interface BotActionHandler extends MessageProxy {
        boolean canShowList();

        void onListShown();
    }

    private BotActionHandler botActionHandler;

    public final void setBotActionHandler(BotActionHandler handler) {
        this.botActionHandler = handler;
    }

    public final BotActionHandler getBotActionHandler() {
        return botActionHandler;
    }

    public final void setWorksheetDelegate(WorksheetDelegate delegate) {
        this.worksheetDelegate = delegate;
    }

    public final WorksheetDelegate getWorksheetDelegate() {
        return worksheetDelegate;
    }

    /**
     * Removes the first row that isSameMessageAs the given one. If that row was flagged, the flag
     * moves to the row now at its position, or to the new last row when it was the last: a normal
     * row takes the flag and becomes lastSelected if that was null or the removed message; a
     * notification neighbour is unflagged instead, and lastSelected, if it was the removed
     * message, falls back to the bottom-most flagged row or null.
     */
    public final void removeMessage(IMessage message) {
        if (message == null) {
            return;
        }
        Iterator<IMessage> iter = getItems().iterator();
        int index = 0;

        while (iter.hasNext()) {
            IMessage item = iter.next();
            if (item.isSameMessageAs(message)) {
                break;
            }
            index++;
        }

        // When no row matches, index ends at the list size and nothing changes.
        if (index >= getCount()) return;

        getItems().remove(index);

        if (isSelected(message)) {
            setMessageSelected(message, false);
        } else {
            // An unflagged row needs no flag moves, only a refresh.
            notifyDataSetChanged();
            return ;
        }

        int size = getCount();
        if (size <= 0) {
            lastSelected = null;
            notifyDataSetChanged();
            return ;
        }

        IMessage tempItem = null;
        // After removal, index equals the count only when the removed row was the last one, so the
        // row before it is used.
        if (index == getCount()) {
            tempItem = getItem(index - 1);
        } else {
            tempItem = getItem(index);
        }

        if (isNotification(tempItem)) {
            setMessageSelected(tempItem, false);
            if (lastSelected != null) {
                if (lastSelected.isSameMessageAs(message)) {
                    lastSelected = null;
                    boolean is = false;
                    // Scans from the bottom; if nothing is flagged tempItem ends on row 0 but is
                    // stays false, so lastSelected remains null.
                    for (int i = getCount() - 1; i >= 0; i--) {
                        tempItem = getItem(i);
                        if (isSelected(tempItem)) {
                            is = true;
                            break;
                        }
                    }
                    if (is) {
                        lastSelected = tempItem;
                    }
                }
            }
        } else {
            setMessageSelected(tempItem, true);
            if (lastSelected == null || lastSelected.isSameMessageAs(message)) {
                lastSelected = tempItem;
            }
        }

        notifyDataSetChanged();
    }

    public final void setProgress(IMessage message, float progress) {
        progressMap.put(message.getExt(), progress);
    }

    public final float getProgress(IMessage message) {
        Float result = progressMap.get(message.getExt());
        if (result == null) {
            // No progress recorded yet reads as 0.
            return 0.0F;
        }
        return result;
    }

    public final MessageActionListener getActionListener() {
        return actionListener;
    }

    public final boolean isSelected(IMessage message) {
        return selectedIds.contains(message.getExt());
    }
}
