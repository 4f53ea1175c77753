/*
 * Shows, refreshes and clears chat-message notifications in the Android status bar. The
 * constructor reads the shared notification config once, picks a NotifyStyleHandler by its mode
 * and gets the NotificationManager; clearNotify, notifySessions and postNotify hand their work to
 * that handler and do nothing without one. postNotify resolves sender and conversation names
 * through providers, caches and the local database, then asks the handler for texts, id and tap
 * intent. It picks channel, sound, vibration and lights before posting. The time of the last
 * alerting post and a cached app-icon bitmap persist between calls.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import avatar.AvatarProvider;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import compat.NotifyCompat;

import config.NotificationConfig;
import config.NotifyMode;

import message.api.BaseMessageContentProvider;
import message.api.MessageContentProvider;

import core.AppContext;

import app.database.AppDatabase;

import java.util.List;
import java.util.Map;

import logging.Log2;

import im.message.MessageImpl;

import model.session.SessionItem;

import database.SqlUtils;

import superteam.SuperTeamCache;

import superteaminfo.SuperTeamInfo;

import app.team.TeamCache;

import session.Labeled;

import util.StringUtil;

/**
 * 状态栏消息提醒实现
 */
 final class StatusBarNotifier {
    private Context context;

    /**
     * Stays null when the config is absent at construction, and in that case notifyStyle stays
     * null too.
     */
    private NotifyMode styleMode;
    private NotificationManager notificationManager; // 状态栏通知管理
    private NotifyStyleHandler notifyStyle;
    /**
     * App icon bitmap reused as the large icon when no avatar is found; it is reloaded only once
     * it is null or recycled.
     */
    private Bitmap cachedIcon;
    /**
     * Elapsed-realtime of the last post that was allowed to alert; it stays 0 until the first such
     * post.
     */
    private long lastNotifyTime = 0;

    StatusBarNotifier() {
        context = AppContext.getContext();
        NotificationConfig notificationConfig = AppContext.getOptions().notificationConfig;
        if (notificationConfig != null) {
             // A missing mode is replaced by ALL on the config object itself, not only in this
             // class.
             if (notificationConfig.notifyMode == null) {
                notificationConfig.notifyMode = NotifyMode.ALL;
            }
            this.styleMode = notificationConfig.notifyMode;
            createStyle();
        }
        // The manager and the NotifyUtils setup are prepared even without a config, so only the
        // handler is missing in that case.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 为通知栏添加通知channel
        NotifyUtils.init(context);
    }

    /**
     * Maps EXPAND, CONTACT and ALL to their handlers; any other mode leaves notifyStyle null,
     * which turns all three entry points into no-ops.
     */
    private void createStyle() {
        switch (styleMode) {
            case EXPAND:
                notifyStyle = new ExpandStyle(context);
                break;
            case CONTACT:
                notifyStyle = new ContactStyle(context);
                break;
            case ALL:
                notifyStyle = new MultiSessionStyle(context);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the handler a request with style number 0 and no sessions; what gets removed is
     * decided by the handler's dispatch.
     */
    final void clearNotify() {
        if (notifyStyle != null) {
            NotifyParams params = new NotifyParams(0);
            notifyStyle.dispatch(notificationManager, params);
        }
    }

    /**
     * Follows the same path as clearNotify, but with style number 2 and the given session list
     * attached.
     */
    final void notifySessions(List<SessionItem> sessions) {
        NotifyParams notifyParams = new NotifyParams(2);
        notifyParams.setSessions(sessions);
        if (notifyStyle != null) {
            notifyStyle.dispatch(notificationManager, notifyParams);
        }
    }

    /**
     * sessionAndMessages and sessionCount are passed through to the handler for the title,
     * content, intent and post-build step; friendName is only a late fallback for the sender name,
     * and ignoreMute true forces a silent post.
     */
    final void postNotify(MessageImpl message, Map<String, MessageImpl> sessionAndMessages, String friendName, int sessionCount, boolean ignoreMute) {
        NotificationConfig notificationConfig = AppContext.getOptions().notificationConfig;

        // The config is read again here rather than taken from construction; if either it or the
        // handler is missing, the call logs and drops the message.
        if (notificationConfig == null || notifyStyle == null) {
            Log2.info(String.format("showStatusBarNotify config is null %b notificationStyle is null %b", notificationConfig == null, notifyStyle == null));
            return;
        }

        String contactName = null;
        String teamName = null;
        int iconId;

        // 优先采用 avatarProvider 的名字
        if (message.getSessionType() == SessionTypeEnum.Ysf) { // 客服消息
            // Customer-service sessions take the name from the dedicated provider, else the sender
            // account, and the conversation name is set to the same value so both lines show one
            // name.
            AvatarProvider ysfAvatarProvider = AppContext.getYsfAvatarProvider();
            if (ysfAvatarProvider != null) {
                 contactName = ysfAvatarProvider.resolveName(message.getFromAccount(), message.getSessionId(), message.getSessionType());
            }
            // 若没有业务方提供的名字，则直接采用from的名字
            if (TextUtils.isEmpty(contactName)) {
                contactName = message.getFromAccount();
            }
            // 客服消息昵称主题名称均一致
            teamName = contactName;
        } else {
            // Other sessions try, in order, the app's avatar provider, the cached member label for
            // team or super-team sessions, friendName, and finally the sender account; each step
            // runs only while the name is still empty.
            AvatarProvider avatarProvider = AppContext.getOptions().avatarProvider;
            if (avatarProvider != null) {
                contactName = avatarProvider.resolveName(
                        message.getFromAccount(), message.getSessionId(), message.getSessionType()
                );
            }
            // 若没有业务方提供的名字，则先采用本地保存的群名片
            if (TextUtils.isEmpty(contactName)) {
                if (message.getSessionType() == SessionTypeEnum.Team) {
                    Labeled Labeled = TeamCache.getTeam(message.getSessionId(), message.getFromAccount());
                    // The label is looked up by session id plus sender account, and an empty label
                    // counts as missing so the next fallback applies.
                    if (Labeled != null && !TextUtils.isEmpty(Labeled.getLabel())) {
                        contactName = Labeled.getLabel();
                    }
                } else if (message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                    SuperTeamInfo team = SuperTeamCache.getTeam(message.getSessionId(), message.getFromAccount());
                    if (team != null && !TextUtils.isEmpty(team.getLabel())) {
                        contactName = team.getLabel();
                    }
                }
            }
            // 若没有本地保存的群名片，则尝试由调用方传入
            if (TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(friendName)) {
                contactName = friendName;
            }
            // 若调用方也没有传入名字，最后采用from的名字
            if (TextUtils.isEmpty(contactName)) {
                contactName = message.getFromAccount();
            }

            // 处理系统通知名称
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                // A P2P conversation is named after the sender resolved above.
                teamName = contactName;
            } else if (message.getSessionType() == SessionTypeEnum.Team || message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                // The session id serves as the query key and is then overwritten: with the first
                // row's name when one is found, or with null when there is no row or no cursor,
                // which lets the fallbacks below run.
                teamName = message.getSessionId();
                // 从数据库中读群名，如果读取到群名则进行赋值
                String sql;
                Cursor cursor = null;
                if (message.getSessionType() == SessionTypeEnum.Team) {
                    // The id is escaped with SqlUtils.escape before it is placed inside the quoted
                    // literal.
                    sql = "SELECT name from team where id='" + SqlUtils.escape(teamName)  + "'";
                    cursor = AppDatabase.getInstance().getDatabase().query(sql);
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            teamName = cursor.getString(0);
                        } else {
                            teamName = null;
                        }
                        // The cursor is closed whether or not a row was found.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    } else {
                        teamName = null;
                    }
                } else {
                    // Same lookup, run against the super_team table for super-team sessions.
                    sql = "SELECT name from super_team where id='" + SqlUtils.escape(teamName)  + "'";
                    cursor = AppDatabase.getInstance().getDatabase().query(sql);
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            teamName = cursor.getString(0);
                        } else {
                            teamName = null;
                        }
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    } else {
                        teamName = null;
                    }
                }
                // 如果读取不到群名，则查看是否有自定义的群名
                if (TextUtils.isEmpty(teamName)) {
                    // The config is read again so that its custom teamName is used when the stored
                    // name is empty or missing.
                    NotificationConfig config = AppContext.getOptions().notificationConfig;
                    if (config != null && !TextUtils.isEmpty(config.teamName)) {
                        teamName = config.teamName;
                    }
                }
                // 如果以上都拿不到群名，则直接赋值群ID
                if (teamName == null) {
                    teamName = message.getSessionId();
                }
            } else {
                // Any session type other than P2P, team or super team is titled with the
                // application label.
                teamName = context.getString(context.getApplicationInfo().labelRes);
            }
        }

        String content;
        // With enabled set, the title is the fixed text and buildTitle is not called; the flag is
        // also passed to buildContent and, further down, skips the avatar lookup.
        if (notificationConfig.enabled) {
            content = "新消息";
        } else {
            content = notifyStyle.buildTitle(message, sessionCount, sessionAndMessages, teamName, notificationConfig.titleMode);
        }
        CharSequence title = notifyStyle.buildContent(message, contactName, sessionAndMessages, notificationConfig.enabled);

        // Together with the MESSAGE tag used at the end, this id decides which earlier
        // notification a new post replaces.
        int notifyId = notifyStyle.getNotifyId(message);
        CharSequence contentTitle;
        // Ticker text is the provider's summary text when the provider extends
        // BaseMessageContentProvider, else its push title; an empty result or no provider falls
        // back to titleFormat filled with the conversation name.
        MessageContentProvider messageContentProvider = AppContext.getOptions().messageContentProvider;
        if (messageContentProvider != null) {
            if (messageContentProvider instanceof BaseMessageContentProvider) {
                contentTitle = ((BaseMessageContentProvider) messageContentProvider).getSummaryText(contactName, message);
            } else {
                contentTitle = messageContentProvider.getPushTitle(contactName, message);
            }
            if (TextUtils.isEmpty(contentTitle)) {
                contentTitle = String.format(AppContext.getStrings().titleFormat, teamName);
            }
        } else {
            contentTitle = String.format(AppContext.getStrings().titleFormat, teamName);
        }

        // An iconRes of 0 means no icon was configured, so the app icon is used.
        iconId = notificationConfig.iconRes;
        if (iconId == 0) {
            iconId = context.getApplicationInfo().icon;
        }
        // 图标资源不可用时回退到应用图标
        try {
            // getDrawable throws for an id that does not resolve, and the catch swaps in the app
            // icon so the builder never gets an unusable small icon.
            context.getResources().getDrawable(iconId);
        } catch (Throwable exception) {
            iconId = context.getApplicationInfo().icon;
        }

        Bitmap avatarIcon = null;
        // The timestamp shown is the message's own time, not the post time.
        long when = message.getTime();

        if (!notificationConfig.enabled) {
            AvatarProvider avatarProvider = AppContext.getOptions().avatarProvider;
            if (avatarProvider != null) {
                // A multi-session handler showing more than one conversation gets no
                // per-conversation avatar; for example, three entries skip the provider and fall
                // through to the app icon.
                boolean supportProvider = !(notifyStyle instanceof MultiSessionStyle)
                        || sessionAndMessages.size() <= 1;
                if (supportProvider) {
                    // P2P avatars are keyed by sender account, while team and super-team avatars
                    // are keyed by session id.
                    if (message.getSessionType() == SessionTypeEnum.P2P) {
                        avatarIcon = avatarProvider.getAvatar(SessionTypeEnum.P2P, message.getFromAccount());
                    } else if (message.getSessionType() == SessionTypeEnum.Team) {
                        avatarIcon = avatarProvider.getAvatar(SessionTypeEnum.Team, message.getSessionId());
                    } else if (message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                        avatarIcon = avatarProvider.getAvatar(SessionTypeEnum.SUPER_TEAM, message.getSessionId());
                    } else if (message.getSessionType() == SessionTypeEnum.Ysf) {
                        AvatarProvider ysfAvatarProvider = AppContext.getYsfAvatarProvider();
                        if (ysfAvatarProvider != null) {
                            avatarIcon = ysfAvatarProvider.getAvatar(SessionTypeEnum.Ysf, message.getFromAccount());
                        }
                    }
                }
            }
        }
        // Without an avatar, the app icon bitmap is used and cached; an icon that is not a
        // BitmapDrawable leaves avatarIcon null, so no large icon is set.
        if (avatarIcon == null) {
            if (cachedIcon == null || cachedIcon.isRecycled()) {
                PackageManager pm = context.getPackageManager();
                Drawable icon = context.getApplicationInfo().loadIcon(pm);
                if (icon != null && icon instanceof BitmapDrawable) {
                    Bitmap sourceIcon = ((BitmapDrawable) icon).getBitmap();
                    cachedIcon = sourceIcon;
                    avatarIcon = sourceIcon;
                }
            } else {
                avatarIcon = cachedIcon;
            }
        }

        String summary = null;
        // The subtext comes from the provider's display summary; without a provider it stays null.
        MessageContentProvider _messageContentProvider = AppContext.getOptions().messageContentProvider;
        if (_messageContentProvider != null) {
            summary = _messageContentProvider.getDisplaySummary(message);
        }

        PendingIntent intent = notifyStyle.createIntent(sessionAndMessages);
        // This return happens before the throttle check, so a dropped post does not move
        // lastNotifyTime.
        if (intent == null) {
            Log2.info("showStatusBarNotify pendingIntent null");
            return;
        }

        // 1.5 秒内的连续通知不再响铃或振动
        long now = SystemClock.elapsedRealtime();
        // lastNotifyTime only advances on alerting posts: with posts at 0, 1000 and 2000 ms, the
        // second is throttled (1000 < 1500) and the third alerts because it is measured from 0,
        // giving 2000.
        long interval = now - lastNotifyTime;
        boolean fastRefuse = false;

        if (interval < 1500) {
            fastRefuse = true;
        } else {
            lastNotifyTime = now;
        }

        // Throttling turns off both sound and vibration even when the config enables them.
        boolean soundSwitch = notificationConfig.soundEnabled && !fastRefuse;
        boolean vibrateSwitch = notificationConfig.vibrateEnabled && !fastRefuse;

        // The channel id is replaced only when this call returns a non-empty id; an empty id
        // reaches the builder unchanged.
        String channelId = NotifyUtils.getChannelId(context, ignoreMute, fastRefuse, soundSwitch, vibrateSwitch);
        if (!StringUtil.isEmpty(channelId)) {
            // This condition implies that soundSwitch or vibrateSwitch is true, so one of the
            // three branches always assigns; for example, sound on and vibrate off selects the
            // sound-only channel.
            if (!ignoreMute && (notificationConfig.soundEnabled || notificationConfig.vibrateEnabled) && !fastRefuse) {
                if (soundSwitch && vibrateSwitch) {
                    channelId = NotifyUtils.getChannelIdSoundAndVibrate(context);
                } else if (soundSwitch) {
                    channelId = NotifyUtils.getChannelIdSound(context);
                } else if (vibrateSwitch) {
                    channelId = NotifyUtils.getChannelIdVibrate(context);
                }
            } else {
                // ignoreMute, both alerts disabled, or throttling all land on the silent channel.
                channelId = NotifyUtils.getChannelIdSilent(context);
            }
        }

        NotifyCompat.Builder builder = new NotifyCompat.Builder(context, channelId)
                // 设置标题
                .setContentTitle(content)
                // 设置消息内容
                .setContentText(title);
        // Tapping the notification dismisses it.
        builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        builder
                // 设置通知内容
                .setContentIntent(intent)
                .setTicker(contentTitle)
                // 设置手机标题栏图标（小图标）
                .setSmallIcon(iconId);
        builder.notification.when = when;
        builder.largeIcon = avatarIcon;
        builder.setColor(notificationConfig.color)
                .setSubText(summary);


        boolean muteAll = ignoreMute;

        // The per-notification defaults follow the same rules as the channel: ignoreMute clears
        // sound and vibration on top of the throttle.
        boolean sound = soundSwitch && !muteAll;
        boolean vibrate = vibrateSwitch && !muteAll;
        // Custom LED settings apply only with a color other than -1 and with both on and off
        // durations above zero; for example, ledOnMs 0 falls back to default lights.
        boolean ledArgb = (notificationConfig.ledColor != -1 && notificationConfig.ledOnMs > 0 && notificationConfig.ledOffMs > 0);

        int defaults = 0;
        if (!ledArgb) {
            defaults = Notification.DEFAULT_LIGHTS;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (sound) {
            // A null soundUri uses the system default sound; otherwise the configured URI string
            // is parsed and set as the notification's sound.
            if (notificationConfig.soundUri == null) {
                defaults |= Notification.DEFAULT_SOUND;
            } else {
                Uri soundUri = Uri.parse(notificationConfig.soundUri);
                builder.notification.sound = soundUri;
                builder.notification.audioStreamType = -1;
            }
        }
        // defaults is assigned once, after all bits are combined, and overwrites whatever the
        // builder held.
        builder.notification.defaults = defaults;

        // Default lights also need FLAG_SHOW_LIGHTS to be set.
        if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
            builder.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        if (ledArgb) {
            int ledARGB = notificationConfig.ledColor;
            int ledOnMS = notificationConfig.ledOnMs;
            int ledOffMS = notificationConfig.ledOffMs;

            builder.notification.ledARGB = ledARGB;
            builder.notification.ledOnMS = ledOnMS;
            builder.notification.ledOffMS = ledOffMS;

            // Inside this branch both durations are already positive, so showLights is true and
            // the flag ends up set.
            boolean showLights = ledOnMS != 0 && ledOffMS != 0;
            builder.notification.flags = (builder.notification.flags & ~Notification.FLAG_SHOW_LIGHTS) | (showLights ? Notification.FLAG_SHOW_LIGHTS : 0);
        }

        Notification notification = builder.build();

        Log2.info(String.format("showStatusBarNotify notification category: %s, title: %s, content: %s ", notification.category, builder.title, builder.content));

        // The handler sees the built notification and the session count before it is posted.
        notifyStyle.onNotificationBuilt(notification, sessionCount);

        // The notification is posted with the MESSAGE category name as its tag, so cancelling it
        // needs the same tag and notifyId.
        notificationManager.notify(NotifyCategory.MESSAGE.getName(), notifyId, notification);
    }
}
