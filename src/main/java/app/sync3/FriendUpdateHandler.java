/*
 * Handles replies to outgoing sync requests, choosing a branch by event type. For a successful
 * reply it gets a typed result from ProviderRegistry.resolveResult and applies it to AccountStore
 * or AppState. Every branch then answers the original event with EventHandler.respond, whether or
 * not the reply succeeded. Type 7 passes back the parsed session list, and the others pass null.
 */
package app.sync3;

import account.AccountStore;
import account.SessionItem;
import app.database.AppDatabase;
import core.AppContext;
import data.DataRow;
import database.SqlUtils;
import handler.EventHandler;
import im.message.ClientMetrics;
import event.Event;
import protocol.FriendMessage;
import protocol.ListResponse;
import protocol.SyncMessage;
import protocol.TeamMessage;
import result.ContactInfo2;
import result.ContactResult;
import result.FriendInfoResult;
import result.GroupInfoResult;
import result.TeamInfoResult;
import core.AppState;
import core.ProviderRegistry;
import state.TaskHandle;

import java.util.ArrayList;
import java.util.List;

public final class FriendUpdateHandler extends EventHandler {
    @Override
    public final void handle(Event msg) {

        switch (msg.getType()) {

            case 3: {
                SyncMessage resp = (SyncMessage) msg;
                // Codes other than 200 skip the store update but still respond.
                if (resp.getCode() == 200) {
                    FriendInfoResult returned = (FriendInfoResult) ProviderRegistry.getInstance().resolveResult(resp);
                    AccountStore.updateContact(returned.getKey(), returned.getInfo());
                }

                EventHandler.respond(resp, null);
            }
            break;

            case 5: {
                SyncMessage resp = (SyncMessage) msg;
                if (resp.getCode() == 200) {
                    GroupInfoResult returned = (GroupInfoResult) ProviderRegistry.getInstance().resolveResult(resp);
                    AccountStore.applyUpdate(returned.getKey(), returned.getInfo());
                }

                EventHandler.respond(resp, null);
            }
            break;

            case 15: {
                TeamMessage resp = (TeamMessage) msg;
                // These success-flag branches null-check the resolved result, so a null result
                // changes nothing but still gets a response.
                if (resp.isSuccess()) {
                    ContactInfo2 result = (ContactInfo2) ProviderRegistry.getInstance().resolveResult(resp);
                    if (result != null) {
                        AppState.setItemTimestamp(resp.getTimestamp());
                        AccountStore.updateTeam(result.getInfo());
                    }
                }

                EventHandler.respond(resp, null);
            }
            break;

            case 10: {
                FriendMessage resp = (FriendMessage) msg;
                if (resp.isSuccess()) {
                    TeamInfoResult result = (TeamInfoResult) ProviderRegistry.getInstance().resolveResult(resp);
                    if (result != null) {
                        AccountStore.applyInfo(result.getInfo());
                        // A zero or negative timestamp skips both the metrics record and the
                        // database update.
                        if (resp.getTimestamp() > 0L) {
                            ClientMetrics.Holder.INSTANCE.recordUid(resp.getTimestamp());
                            // 记录用户的信息更改时间
                            String self = AppContext.getAccount();
                            // For timestamp 1700 this yields UPDATE uinfo set updatetime='1700'
                            // where account='<escaped account>'. Only the account string is
                            // escaped, since the timestamp is a number.
                            String stat = String.format("UPDATE %s set updatetime='%s' where account='%s'",
                                    "uinfo", Long.valueOf(resp.getTimestamp()), SqlUtils.escape(self));
                            AppDatabase.getInstance().getDb().execSql(stat);
                        }
                    }
                }

                EventHandler.respond(resp, null);
            }
            break;

            case 13: {
                SyncMessage resp = (SyncMessage) msg;
                if (resp.getCode() == 200) {
                    ContactResult result = (ContactResult) ProviderRegistry.getInstance().resolveResult(resp);
                    // The same finish-and-submit step as the settings branch in DataSyncHandler,
                    // but here it runs every time the code is 200.
                    TaskHandle returned = result.getTask();
                    returned.setFinished(true);
                    AppState.submit(returned);
                }

                EventHandler.respond(resp, null);
            }
            break;

            case 7: {
                ListResponse resp = (ListResponse) msg;

                List<SessionItem> items = new ArrayList<>();
                // On failure the list stays empty, so the store is not touched and the caller
                // receives an empty list rather than null.
                if (resp.getCode() == 200) {
                    for (DataRow row : resp.getRows()) {
                        items.add(SessionItem.parse(row));
                    }
                }

                if (items.size() > 0) {
                    AccountStore.updateSessions(items);
                }

                EventHandler.respond(resp, items);
            }
            break;
        }
    }
}
