/*
 * Feeds conference-invitation events for one room into RoomStore2, ignoring events for any other
 * room ID. An added or status-changed invitation becomes a RoomParticipant built from its invitee
 * and status. That participant is stored in invitationMap and added or updated in
 * participantsState by participant ID, unless the user is already in audienceMap. Removals are
 * handed to removeInvitedParticipant with the invitee's user ID.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant;

import kotlin.jvm.internal.Intrinsics;

public final class ConferenceInvitationObserver extends TUIConferenceInvitationManager.Observer {
    public final RoomStore2 room;
    public final String roomID;

    public ConferenceInvitationObserver(RoomStore2 roomStore2, String str) {
        this.room = roomStore2;
        this.roomID = str;
    }

    @Override
    public final void onInvitationAdded(String str, TUIConferenceInvitationManager.Invitation invitation) {
        if (Intrinsics.areEqual(this.roomID, str)) {
            RoomStore2 roomStore2 = this.room;
            TUIRoomDefine.UserInfo userInfo = invitation.invitee;
            TUIConferenceInvitationManager.InvitationStatus invitationStatus = invitation.status;
            RoomParticipant participant = RoomInfoMapper.toParticipant(userInfo, invitationStatus);
            // A user already in audienceMap keeps that entry, and the invitation is not added
            // alongside it.
            if (!roomStore2.audienceMap.containsKey(participant.getUserID())) {
                roomStore2.invitationMap.put(participant.getUserID(), participant);
                RoomListUpdater.addOrUpdate(roomStore2.participantsState, participant, ParticipantIdSelector.instance);
            }
        }
    }

    @Override
    public final void onInvitationRemoved(String str, TUIConferenceInvitationManager.Invitation invitation) {
        if (Intrinsics.areEqual(this.roomID, str)) {
            RoomStore2 roomStore2 = this.room;
            // Unlike additions, removal does not check audienceMap first.
            String str2 = invitation.invitee.userId;
            roomStore2.removeInvitedParticipant(str2);
        }
    }

    @Override
    public final void onInvitationStatusChanged(String str, TUIConferenceInvitationManager.Invitation invitation) {
        // Handled exactly like an addition, so a status change for an invitation not seen before
        // still inserts it.
        if (Intrinsics.areEqual(this.roomID, str)) {
            RoomStore2 roomStore2 = this.room;
            TUIRoomDefine.UserInfo userInfo = invitation.invitee;
            TUIConferenceInvitationManager.InvitationStatus invitationStatus = invitation.status;
            RoomParticipant participant = RoomInfoMapper.toParticipant(userInfo, invitationStatus);
            if (!roomStore2.audienceMap.containsKey(participant.getUserID())) {
                roomStore2.invitationMap.put(participant.getUserID(), participant);
                RoomListUpdater.addOrUpdate(roomStore2.participantsState, participant, ParticipantIdSelector.instance);
            }
        }
    }
}
