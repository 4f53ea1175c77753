/*
 * Wraps Notification.Builder so callers set title, text, icon, color and intent through one
 * builder on any API level. Old-style fields that callers set directly on the public notification
 * field (flags, when, defaults, sound, audio stream, lights) are copied onto the built result. Set
 * those fields and largeIcon before build(), which applies them last.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Builds a notification on any API level: what is set on the public notification (flags, when,
 * defaults, sound, lights) is kept by build().
 */
public final class NotifyCompat {

    private NotifyCompat() {
    }

    public static final class Builder {
        /**
         * Only a holder for the fields the caller sets and is not posted itself; its when starts
         * as the time this Builder was created unless changed.
         */
        public final Notification notification = new Notification();
        public Bitmap largeIcon;
        public CharSequence title;
        public CharSequence content;
        private final Notification.Builder builder;

        /**
         * From API 26 a channel id is required, so it is passed only there; on lower levels it is
         * not used.
         */
        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence content) {
            this.content = content;
            builder.setContentText(content);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setColor(int color) {
            builder.setColor(color);
            return this;
        }

        public Builder setSubText(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        public Notification build() {
            // largeIcon is applied here instead of by a setter, so assigning the public field any
            // time before build() takes effect.
            builder.setLargeIcon(largeIcon).setWhen(notification.when).setShowWhen(true);
            Notification built = builder.build();
            // Flags are combined with OR so that flags the platform builder set are kept;
            // defaults, sound and light values instead replace the built ones.
            built.flags |= notification.flags;
            built.defaults = notification.defaults;
            built.sound = notification.sound;
            built.audioStreamType = notification.audioStreamType;
            built.ledARGB = notification.ledARGB;
            built.ledOnMS = notification.ledOnMS;
            built.ledOffMS = notification.ledOffMS;
            return built;
        }
    }
}
