// Stand-in: the call engine (TUICallEngine): its observers and call(api, json), whose AI transcription APIs go
// to the transcription service stand-in; answers come on the main thread as the engine's do.
// Calls (signalling only, no media) between the users of the in-memory IM service are kept here, in this process.
// Each call request acts for the user logged in to the IM stand-in and answers at once, in the caller's thread; an
// observer hears about the calls of the user who was logged in when it was added (of whoever is logged in, if nobody was).
package com.tencent.cloud.tuikit.engine.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.AITranscriptionService;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUICallEngine {
    private static TUICallEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TUICallObserver> observers = new CopyOnWriteArrayList<>();
    // observer -> the user logged in when it was added ("" for nobody)
    private final Map<TUICallObserver, String> observerUsers = new ConcurrentHashMap<>();
    private final Map<String, Call> callOfUser = new LinkedHashMap<>();
    private final Map<String, List<TUICallDefine.CallRecords>> records = new LinkedHashMap<>();

    private static class Call {
        String callId;
        String groupId;
        String inviter;
        TUICallDefine.MediaType mediaType;
        String userData;
        long beginTime;
        final List<String> invitees = new ArrayList<>();
        // user -> true once in the call (the inviter from the start), false while invited
        final Map<String, Boolean> members = new LinkedHashMap<>();
    }

    public static synchronized TUICallEngine createInstance(Context context) {
        if (instance == null) {
            instance = new TUICallEngine();
        }
        return instance;
    }

    /** A user's observer hears at once of a call that invites the user and waits for an answer. */
    public synchronized void addObserver(TUICallObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        String self = V2TIMManager.getInstance().getLoginUser();
        observerUsers.put(observer, self != null ? self : "");
        Call call = self != null ? callOfUser.get(self) : null;
        if (call != null && !call.members.get(self)) {
            observer.onCallReceived(call.callId, call.inviter, new ArrayList<>(call.invitees), call.groupId,
                    call.mediaType, call.userData);
        }
    }

    public void removeObserver(TUICallObserver observer) {
        observers.remove(observer);
        observerUsers.remove(observer);
    }

    public void call(String api, String jsonParams, TUIRoomDefine.JsonAPIResponseCallback callback) {
        main.post(() -> {
            if (AITranscriptionService.handles(api)) {
                AITranscriptionService.get().call(api, jsonParams, callback, (key, json) -> {
                    for (TUICallObserver observer : observers) {
                        observer.on(key, json);
                    }
                });
            } else {
                callback.onResponse(TUICommonDefine.Error.INVALID_PARAMETER.getValue(), "unknown api " + api, "");
            }
        });
    }

    public TRTCCloud getTRTCCloudInstance() {
        return TRTCCloud.sharedInstance(null);
    }

    /**
     * This does nothing here, while the engine applies the JSON settings it is given.
     */
    public void callExperimentalAPI(String jsonStr) {
    }

    /**
     * Nothing is rendered here: the callback hears onPlaying at once and never onLoading or
     * onError, unlike the engine, which plays the user's video into the view.
     */
    public void startRemoteView(String userId, TUIVideoView videoView, TUICommonDefine.PlayCallback callback) {
        if (callback != null) {
            callback.onPlaying(userId);
        }
    }

    /**
     * params.timeout is ignored: an invitation waits until it is answered or the call ends, so no
     * call here ends with NoResponse, unlike the engine, which ends an unanswered invitation once
     * the timeout passes.
     */
    public synchronized void calls(List<String> userIdList, TUICallDefine.MediaType mediaType,
                                   TUICallDefine.CallParams params, TUICommonDefine.ValueCallback<String> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TUICallDefine.ERROR_NOT_LOGGED_IN, "calls failed: not logged in");
            return;
        }
        if (userIdList == null || userIdList.isEmpty() || mediaType == TUICallDefine.MediaType.Unknown) {
            callback.onError(TUICallDefine.ERROR_PARAM_INVALID, "calls failed: no user to call or unknown media type");
            return;
        }
        if (callOfUser.containsKey(self)) {
            callback.onError(TUICallDefine.ERROR_REQUEST_REFUSED, "calls failed: already in a call");
            return;
        }
        Call call = new Call();
        call.callId = UUID.randomUUID().toString();
        call.groupId = params != null ? params.chatGroupId : "";
        call.inviter = self;
        call.mediaType = mediaType;
        call.userData = params != null ? params.userData : "";
        call.members.put(self, true);
        callOfUser.put(self, call);
        callback.onSuccess(call.callId);
        invite(call, userIdList);
    }

    public synchronized void inviteUser(List<String> userIdList, TUICallDefine.CallParams params,
                                        TUICommonDefine.ValueCallback<List<String>> callback) {
        Call call = callOfUser.get(V2TIMManager.getInstance().getLoginUser());
        if (call == null || !call.members.get(V2TIMManager.getInstance().getLoginUser())) {
            callback.onError(TUICallDefine.ERROR_REQUEST_REFUSED, "inviteUser failed: not in a call");
            return;
        }
        if (userIdList == null || userIdList.isEmpty()) {
            callback.onError(TUICallDefine.ERROR_PARAM_INVALID, "inviteUser failed: no user to invite");
            return;
        }
        callback.onSuccess(userIdList);
        invite(call, userIdList);
    }

    public synchronized void join(String callId, TUICommonDefine.Callback callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        Call call = null;
        for (Call c : callOfUser.values()) {
            if (c.callId.equals(callId)) {
                call = c;
            }
        }
        if (self == null || call == null || callOfUser.containsKey(self)) {
            callback.onError(TUICallDefine.ERROR_REQUEST_REFUSED, "join failed: no such call, or already in a call");
            return;
        }
        callOfUser.put(self, call);
        call.members.put(self, false);
        callback.onSuccess();
        enter(call, self);
    }

    public synchronized void accept(TUICommonDefine.Callback callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        Call call = callOfUser.get(self);
        if (call == null || call.members.get(self)) {
            callback.onError(TUICallDefine.ERROR_REQUEST_REFUSED, "accept failed: no call waiting");
            return;
        }
        callback.onSuccess();
        enter(call, self);
    }

    public synchronized void reject(TUICommonDefine.Callback callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        Call call = callOfUser.get(self);
        if (call == null || call.members.get(self)) {
            callback.onError(TUICallDefine.ERROR_REQUEST_REFUSED, "reject failed: no call waiting");
            return;
        }
        callback.onSuccess();
        leave(call, self, TUICallDefine.CallEndReason.Reject);
    }

    public synchronized void hangup(TUICommonDefine.Callback callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        Call call = callOfUser.get(self);
        if (call == null) {
            callback.onError(TUICallDefine.ERROR_REQUEST_REFUSED, "hangup failed: not in a call");
            return;
        }
        callback.onSuccess();
        if (self.equals(call.inviter) && call.beginTime == 0) {
            end(call, TUICallDefine.CallEndReason.Canceled, self);
        } else {
            leave(call, self, call.members.get(self) ? TUICallDefine.CallEndReason.Hangup : TUICallDefine.CallEndReason.Reject);
        }
    }

    /**
     * The filter is ignored here, unlike the engine, and every record of the user comes back,
     * newest first.
     */
    public synchronized void queryRecentCalls(TUICallDefine.RecentCallsFilter filter,
                                              TUICommonDefine.ValueCallback<List<TUICallDefine.CallRecords>> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TUICallDefine.ERROR_NOT_LOGGED_IN, "queryRecentCalls failed: not logged in");
            return;
        }
        callback.onSuccess(new ArrayList<>(recordsOf(self)));
    }

    public synchronized void deleteRecordCalls(List<String> callIdList, TUICommonDefine.ValueCallback<List<String>> callback) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) {
            callback.onError(TUICallDefine.ERROR_NOT_LOGGED_IN, "deleteRecordCalls failed: not logged in");
            return;
        }
        List<String> deleted = new ArrayList<>();
        for (Iterator<TUICallDefine.CallRecords> it = recordsOf(self).iterator(); it.hasNext(); ) {
            TUICallDefine.CallRecords record = it.next();
            if (callIdList.contains(record.callId)) {
                it.remove();
                deleted.add(record.callId);
            }
        }
        callback.onSuccess(deleted);
    }

    private void invite(Call call, List<String> userIdList) {
        for (String user : userIdList) {
            if (call.members.containsKey(user)) {
                continue;
            }
            for (String member : call.members.keySet()) {
                observersOf(member).forEach(o -> o.onUserInviting(user));
            }
            if (callOfUser.containsKey(user)) {
                for (String member : call.members.keySet()) {
                    observersOf(member).forEach(o -> o.onUserLineBusy(user));
                }
                continue;
            }
            call.invitees.add(user);
            call.members.put(user, false);
            callOfUser.put(user, call);
            List<String> callees = new ArrayList<>(call.invitees);
            observersOf(user).forEach(o -> o.onCallReceived(call.callId, call.inviter, callees, call.groupId,
                    call.mediaType, call.userData));
        }
        if (call.members.size() < 2) {
            end(call, TUICallDefine.CallEndReason.LineBusy, "");
        }
    }

    private void enter(Call call, String user) {
        call.members.put(user, true);
        if (call.beginTime == 0) {
            call.beginTime = System.currentTimeMillis();
            observersOf(call.inviter).forEach(o -> o.onCallBegin(call.callId, call.mediaType));
        }
        observersOf(user).forEach(o -> o.onCallBegin(call.callId, call.mediaType));
        for (Map.Entry<String, Boolean> member : call.members.entrySet()) {
            if (!member.getKey().equals(user)) {
                observersOf(member.getKey()).forEach(o -> o.onUserJoin(user));
                if (member.getValue()) {
                    observersOf(user).forEach(o -> o.onUserJoin(member.getKey()));
                } else {
                    observersOf(user).forEach(o -> o.onUserInviting(member.getKey()));
                }
            }
        }
    }

    private void leave(Call call, String user, TUICallDefine.CallEndReason reason) {
        finish(call, user, reason, user);
        for (String member : call.members.keySet()) {
            observersOf(member).forEach(o -> {
                if (reason == TUICallDefine.CallEndReason.Reject) {
                    o.onUserReject(user);
                } else {
                    o.onUserLeave(user);
                }
            });
        }
        if (call.members.size() < 2 || !call.members.containsValue(true)) {
            end(call, reason, user);
        }
    }

    private void end(Call call, TUICallDefine.CallEndReason reason, String userId) {
        for (String member : new ArrayList<>(call.members.keySet())) {
            finish(call, member, reason, userId);
        }
    }

    private void finish(Call call, String user, TUICallDefine.CallEndReason reason, String userId) {
        boolean inCall = call.members.remove(user);
        callOfUser.remove(user);
        TUICallDefine.CallRecords record = new TUICallDefine.CallRecords();
        record.callId = call.callId;
        record.groupId = call.groupId;
        record.inviter = call.inviter;
        record.inviteList = new ArrayList<>(call.invitees);
        record.mediaType = call.mediaType;
        record.result = user.equals(call.inviter) ? TUICallDefine.CallRecords.Result.Outgoing
                : inCall || user.equals(userId) ? TUICallDefine.CallRecords.Result.Incoming
                : TUICallDefine.CallRecords.Result.Missed;
        record.beginTime = call.beginTime;
        record.totalTime = inCall && call.beginTime > 0 ? (System.currentTimeMillis() - call.beginTime) / 1000 : 0;
        recordsOf(user).add(0, record);
        observersOf(user).forEach(o -> o.onCallEnd(call.callId, call.mediaType, reason, userId, record.totalTime));
    }

    private List<TUICallDefine.CallRecords> recordsOf(String user) {
        return records.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private List<TUICallObserver> observersOf(String user) {
        List<TUICallObserver> list = new ArrayList<>();
        for (TUICallObserver observer : observers) {
            String bound = observerUsers.getOrDefault(observer, "");
            if (user.equals(bound) || bound.isEmpty() && user.equals(V2TIMManager.getInstance().getLoginUser())) {
                list.add(observer);
            }
        }
        return list;
    }
}
