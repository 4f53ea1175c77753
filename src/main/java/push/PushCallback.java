package push;

import android.content.Context;

/**
 * What a vendor's push client reports: a click on its notification (with the push payload) and the
 * token it issued.
 */
public interface PushCallback {
    void onNotificationClick(Context context, Object object);

    void onToken(String token);
}
