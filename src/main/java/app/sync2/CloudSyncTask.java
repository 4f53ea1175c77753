/*
 * Sends two requests through MessageSender and enqueues a callback for each. The open-status
 * request's result is ignored. The push token is sent only while DeviceUtils reports it unsynced,
 * and is marked synced once the reply code is 200.
 */
package app.sync2;

import android.text.TextUtils;

import app.chat.OpenStatusRequest;
import app.chat.PushTokenMessage;

import callback.Callback2;

import transport.MessageSender;

import device.DeviceUtils;

public final class CloudSyncTask {

    public static void syncInitialData() {
        OpenStatusRequest request = new OpenStatusRequest();
        request.close();
        MessageSender.send(request, MessageSender.defaultOptions()).enqueue(new SyncCallback());
    }

    public static void syncPendingData() {
        if (!DeviceUtils.isPushTokenSynced()) {
            String token = DeviceUtils.getPushToken();
            // A null or empty token sends nothing and leaves the unsynced mark, so a later call
            // can still send it.
            if (TextUtils.isEmpty(token)) {
                return;
            }
            PushTokenMessage request = new PushTokenMessage();
            request.setPushToken(token);
            MessageSender.send(request, MessageSender.defaultOptions()).enqueue(
                    new Callback2() {
                        @Override
                        public void onResult(int code, Object data, Throwable thr) {
                            // Any other code, including a failure carrying a Throwable, leaves the
                            // token unsynced, so the next syncPendingData call sends it again.
                            if (code == 200) {
                                DeviceUtils.markPushTokenSynced();
                            }
                        }
                    });
        }
    }
}
