package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.unicorn.R;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import config.NotificationConfig;
import core.AppContext;
import im.message.MessageImpl;
import message.api.MessageContentProvider;

/**
 * How message notifications are grouped (the id each message posts under) and worded; a click
 * opens the entrance activity (NotificationConfig.entranceActivity, else the package's launcher).
 */
abstract class NotifyStyleHandler {

    protected final Context context;
    /** The ids posted since the last clear. */
    private final Set<Integer> posted = ConcurrentHashMap.newKeySet();

    NotifyStyleHandler(Context context) {
        this.context = context;
    }

    /** The id of the message's notification; a later one under the same id replaces it. */
    protected abstract int notifyId(MessageImpl message);

    final int getNotifyId(MessageImpl message) {
        int id = notifyId(message);
        posted.add(id);
        return id;
    }

    /** Style 0 clears what was posted. */
    void dispatch(NotificationManager manager, NotifyParams params) {
        if (params.getStyle() == 0) {
            for (Integer id : posted) {
                manager.cancel(NotifyCategory.MESSAGE.getName(), id);
            }
            posted.clear();
        }
    }

    /** The session's name, or the app's with titleMode. */
    String buildTitle(MessageImpl message, int sessionCount, Map<String, MessageImpl> sessionAndMessages, String teamName, boolean titleMode) {
        return titleMode || TextUtils.isEmpty(teamName) ? appName() : teamName;
    }

    /** The message's text (from the content provider, else its own), after its sender in a team. */
    CharSequence buildContent(MessageImpl message, String contactName, Map<String, MessageImpl> sessionAndMessages, boolean hide) {
        MessageContentProvider provider = AppContext.getOptions().messageContentProvider;
        String text = hide || provider == null ? null : provider.getPushContent(contactName, message);
        if (!hide && TextUtils.isEmpty(text)) {
            text = message.getContent();
        }
        if (TextUtils.isEmpty(text)) {
            return context.getString(R.string.ysf_new_message);
        }
        boolean team = message.getSessionType() == SessionTypeEnum.Team || message.getSessionType() == SessionTypeEnum.SUPER_TEAM;
        return team ? contactName + ": " + text : text;
    }

    /** Null when the package has no activity to open. */
    PendingIntent createIntent(Map<String, MessageImpl> sessionAndMessages) {
        NotificationConfig config = AppContext.getOptions().notificationConfig;
        Intent intent = config.entranceActivity != null ? new Intent(context, config.entranceActivity)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    void onNotificationBuilt(Notification notification, int sessionCount) {
        notification.number = sessionCount;
    }

    final String appName() {
        return context.getString(context.getApplicationInfo().labelRes);
    }
}
