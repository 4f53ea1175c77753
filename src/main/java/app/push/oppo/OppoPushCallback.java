/*
 * Receives push callbacks, logs each one and hands it to PushDispatcher. Click data goes with the
 * keys from NimKeyRegistry, and each token goes with the fixed value 10.
 */
package app.push.oppo;

import android.content.Context;

import logging.Log2;

import java.util.Map;

import push.mix.NimKeyRegistry;

import push.PushCallback;
import push.PushDispatcher;

public class OppoPushCallback implements PushCallback {

    @Override
    public void onNotificationClick(Context context, Object object) {
        Log2.info("oppo push on onNotificationClick");

        // The click object must be a Map, or this cast throws ClassCastException.
        PushDispatcher.handleNotificationClick(context, (Map) object, NimKeyRegistry.getKeys());
    }

    @Override
    public void onToken(String token) {
        Log2.info("oppo push on token:" + token);

        PushDispatcher.handleToken(10, token);
    }

}
