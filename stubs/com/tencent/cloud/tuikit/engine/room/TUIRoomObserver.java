// Stand-in for the room engine SDK's room observer; every event has an empty default.
package com.tencent.cloud.tuikit.engine.room;

import java.util.List;

public abstract class TUIRoomObserver {
    public void onRoomDismissed(String roomId) {
    }

    public void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason, String message) {
    }

    public void onRemoteUserEnterRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
    }

    public void onRemoteUserLeaveRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
    }

    public void onUserRoleChanged(String roomId, TUIRoomDefine.UserInfo userInfo) {
    }

    public void onSendMessageForUserDisableChanged(String roomId, String userId, boolean isDisable) {
    }

    public void onSeatListChanged(String roomId, List<TUIRoomDefine.SeatFullInfo> seatList,
            List<TUIRoomDefine.SeatUserInfo> newlySeatedUsers, List<TUIRoomDefine.SeatUserInfo> newlyLeftUsers) {
    }

    public void onRequestReceived(TUIRoomDefine.Request request) {
    }

    public void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
    }

    public void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
    }

    public void onKickedOffSeat(int seatIndex, TUIRoomDefine.UserInfo operateUser, String extensionInfo) {
    }

    public void onUserAudioStateChanged(String userID, boolean hasAudio, TUIRoomDefine.ChangeReason reason) {
    }

    public void onDeviceControlledByAdmin(String roomId, String userId, TUIRoomDefine.MediaDevice device,
            boolean opened) {
    }

    public void onReceiveTextMessage(String roomId, TUIRoomDefine.Message message) {
    }

    public void onReceiveCustomMessage(String roomId, TUIRoomDefine.Message message) {
    }
}
