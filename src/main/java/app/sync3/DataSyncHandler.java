/*
 * Applies server pushes and responses to local account, contact and session state, choosing a
 * branch by the event's type code. Each branch casts the event to its message class and writes the
 * parsed data into AccountStore, SessionStore or AppState. Most branches also record the message's
 * timestamp in AppState. Contact changes and account changes are also passed on to NetworkHub.
 * Types without a branch are ignored.
 */
package app.sync3;

import account.AccountConfig;
import account.AccountStore;
import account.ContactEntry;
import account.SessionItem;
import account.SessionStore;
import app.response.SettingsResponse;
import app.response.SingleItemResponse;
import core.AppContext;
import data.DataRow;
import event.ContactChangeEvent;
import handler.EventHandler;
import hub.NetworkHub;
import im.message.ClientMetrics;
import im.message.ConnectionMonitor;
import event.Event;
import protocol.ContactChangeMessage;
import protocol.ContactRemoveMessage;
import protocol.ListPushMessage;
import protocol.SessionPushMessage;
import protocol.SessionQueryMessage;
import protocol.SessionRemovedMessage;
import core.AppState;
import state.TaskHandle;

import java.util.ArrayList;
import java.util.List;

public final class DataSyncHandler extends EventHandler {
    @Override
    public final void handle(Event msg) {

        switch (msg.getType()) {
            case 7: {
                SettingsResponse resp = (SettingsResponse) msg;
                AppState.setSettingsTimestamp(resp.getTimestamp());
                TaskHandle task = resp.getSettings();
                // The task is skipped only when no fetch time is stored yet and it is already
                // finished. In every other case it is marked finished and submitted.
                if (AppState.getLastFetchTime() != 0L || !task.isFinished()) {
                    task.setFinished(true);
                    AppState.submit(task);
                }
            }
            break;

            case 8: {
                ListPushMessage resp = (ListPushMessage) msg;
                List<DataRow> rows = resp.getRows();
                List<ContactEntry> items = new ArrayList<>(rows.size());
                for (DataRow row : rows) {
                    // Columns 0 to 4 are passed in the order ContactEntry's constructor takes
                    // them: key, two text fields, two flags.
                    items.add(new ContactEntry(
                            row.getKey(0),
                            row.getText(1),
                            row.getText(2),
                            row.getFlag(3),
                            row.getFlag(4)));
                }
                List<String> blacklist = new ArrayList<>();
                List<String> friendlist = new ArrayList<>();
                if (!items.isEmpty()) {
                    for (ContactEntry item : items) {
                        // For example, pushed friend true while the local store says false puts
                        // the account in friendlist, and the reverse puts it in blacklist.
                        // Matching entries go in neither list.
                        boolean isFriend = item.isFriend();
                        boolean friend = AccountStore.isFriend(item.getAccount());
                        // 只记录与本地状态不同的联系人
                        if (isFriend != friend) {
                            if (item.isFriend()) {
                                friendlist.add(item.getAccount());
                            } else {
                                blacklist.add(item.getAccount());
                            }
                        }
                    }
                    // Every pushed entry is saved, including those whose friend state did not
                    // change.
                    SessionStore.save(items);

                    // The event is posted only when at least one account changed, with the friend
                    // list passed first.
                    if (!friendlist.isEmpty() || !blacklist.isEmpty()) {
                        ContactChangeEvent contactEvent = new ContactChangeEvent(friendlist, blacklist);
                        NetworkHub.post(contactEvent);
                    }
                }
                // Recorded even when the push carried no rows.
                AppState.setContactSyncTime(resp.getTimestamp());
            }
            break;

            case 13: {
                SingleItemResponse resp = (SingleItemResponse) msg;
                // A null item leaves the account id unchanged, but the item timestamp below still
                // advances.
                if (resp.getItem() != null) {
                    AccountConfig config = AccountConfig.parse(resp.getItem());
                    AppState.setAccountId(config.getAccountId());
                    NetworkHub.onAccountChanged(config.getAccountId());
                }
                AppState.setItemTimestamp(resp.getTimestamp());
            }
            break;

            case 103: {
                ContactChangeMessage resp = (ContactChangeMessage) msg;
                AccountStore.updateContact(resp.getAccount(), resp.getValue());
            }
            break;
            case 105: {
                ContactRemoveMessage resp = (ContactRemoveMessage) msg;
                AccountStore.applyUpdate(resp.getAccount(), resp.getValue());
            }
            break;

            // Same steps as type 13, reading the payload from getData of the removal message.
            case 115: {
                SessionRemovedMessage resp = (SessionRemovedMessage) msg;
                if (resp.getData() != null) {
                    AccountConfig info = AccountConfig.parse(resp.getData());
                    AppState.setAccountId(info.getAccountId());
                    NetworkHub.onAccountChanged(info.getAccountId());
                }
                AppState.setItemTimestamp(resp.getTimestamp());
            }
            break;

            case 109: {
                SessionPushMessage resp = (SessionPushMessage) msg;
                // Without data, only the session timestamp is updated and nothing is reloaded or
                // cleared.
                if (resp.getData() != null) {
                    SessionItem info = SessionItem.parse(resp.getData());
                    AccountStore.saveSession(info);
                    // The new session is stored before the context reload and before the monitor
                    // and metrics state are cleared.
                    AppContext.reload();
                    ConnectionMonitor.Holder.instance.clear();
                    ClientMetrics.Holder.INSTANCE.reset();
                }
                AppState.setSessionTimestamp(resp.getTimestamp());
            }
            break;

            // Unlike most other branches, type 110 stores no timestamp.
            case 110: {
                SessionQueryMessage resp = (SessionQueryMessage) msg;

                if (resp.getData() != null) {
                    AccountStore.applyInfo(resp.getData());
                }
            }
            break;
        }
    }
}
