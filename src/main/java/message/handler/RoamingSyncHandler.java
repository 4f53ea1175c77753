/*
 * Applies roaming session-time updates from the server to local sessions and stores the newest
 * time as the roam sync time. A sync response carries many session identities and a detail push
 * carries one. Each identity updates the stored session time. Sessions whose recent contact is not
 * newer than that time are rebuilt and pushed to listeners.
 */
package message.handler;

import app.protocol.message.MessageDetailPush;
import app.protocol.message.MessageSyncResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.AppState;
import event.Event;
import handler.EventHandler;
import hub.NetworkHub;
import im.message.MessageHelper;
import im.message.MessageRepository;
import im.message.RecentContactImpl;
import model.session.SessionIdentity;
import data.DataRow;
import util.CollectionUtils;

public final class RoamingSyncHandler extends EventHandler {

    /**
     * Sorts in ascending order of time; used only to pick the latest identity for the sync time.
     */
    private static int compareByTimestamp(SessionIdentity l1, SessionIdentity l2) {
        return Long.compare(l1.getTime(), l2.getTime());
    }

    @Override
    public final void handleResponse(Event evt) {
        if (!evt.isSuccess()) {
            EventHandler.complete(evt, null);
            return;
        }

        if (evt instanceof MessageSyncResponse) {
            MessageSyncResponse rsp = (MessageSyncResponse) evt;
            List<DataRow> array = rsp.getMessages();
            List<SessionIdentity> sessions = CollectionUtils.convertFiltered(array,
                    false, SessionIdentity::fromProto);
            // Nothing is written when conversion leaves no identities.
            if (!CollectionUtils.isEmpty(sessions)) {
                List<RecentContactImpl> messages2 = new ArrayList<RecentContactImpl>(sessions.size());
                for (SessionIdentity sid : sessions) {
                    MessageRepository.updateSessionTime(sid.getSessionId(), sid.getSessionType(), 0,
                            sid.getTime());

                    RecentContactImpl state = MessageRepository.getRecentContact(sid.getSessionId(),
                            sid.getSessionType());
                    // A session is refreshed only if it has a recent contact whose last message
                    // time is at or before the synced time; sessions without a contact are
                    // skipped.
                    if (state != null && state.getLastMsgTime() <= sid.getTime()) {
                        RecentContactImpl recent = MessageHelper.buildRecent(sid.getSessionId(),
                                sid.getSessionType(), state);
                        messages2.add(recent);
                    }
                }
                // The sync time is the largest identity time in the batch, and it is set even if
                // no session was refreshed.
                SessionIdentity maxg = Collections.max(sessions,
                        (l1, l2) -> RoamingSyncHandler.compareByTimestamp(l1, l2));
                AppState.setRoamSyncTime(maxg.getTime());

                NetworkHub.updateSessions(messages2);
                // Every identity is announced, whether or not its session was refreshed.
                NetworkHub.notifySessionIdentities(sessions);
            }
        } else if (evt instanceof MessageDetailPush) {
            MessageDetailPush rsp = (MessageDetailPush) evt;
            SessionIdentity sid = SessionIdentity.fromProto(rsp.getMessage());

            MessageRepository.updateSessionTime(sid.getSessionId(), sid.getSessionType(), 0, sid.getTime());

            RecentContactImpl state = MessageRepository.getRecentContact(sid.getSessionId(), sid.getSessionType());
            // Unlike the batch path, a single push advances the sync time and notifies listeners
            // only when its session passes this check.
            if (state != null && state.getLastMsgTime() <= sid.getTime()) {
                AppState.setRoamSyncTime(sid.getTime());
                RecentContactImpl recent = MessageHelper.buildRecent(sid.getSessionId(), sid.getSessionType(), state);
                NetworkHub.updateSession(recent);
                List<SessionIdentity> sessions = new ArrayList<SessionIdentity>(1);
                sessions.add(sid);
                NetworkHub.notifySessionIdentities(sessions);
            }
        }
    }
}
