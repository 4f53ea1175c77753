/*
 * Holds one push notification's text, links, display flags and button payloads behind read-only
 * getters. Instances come only from PushMessageBuilder, because the constructor is private. The
 * builder fills and trims the fields, and build hands back the object it has been writing into.
 * Equality and hashing look only at link, title and content, so messages can be deduplicated by
 * those three strings. clone makes a shallow copy, and hasAnyText reports whether any visible text
 * or image is present.
 */
package app.news;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import app.session.SessionActionHandler;

public class PushMessage implements Serializable, Cloneable {
    private String title;
    private String subtitle;
    private String content;
    private String link;
    private String image;
    private int type;
    private int count;
    private List<PushPayload> buttons;
    private boolean read;
    private SessionActionHandler action;
    private int level;
    private String deepLink;
    private String detailUrl;
    private String sound;
    private String group;
    private String category;
    private String channel;
    private boolean silent;
    private boolean notify;
    private String source;
    private String author;
    private int priority;
    private String ext;
    private String extra;
    private String tag;
    private boolean ongoing;

    private PushMessage() {
    }

    public String getSound() {
        return sound;
    }
    public List<PushPayload> getButtons() {
        return buttons;
    }
    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public boolean isNotify() {
        return notify;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * TextUtils.equals treats two nulls as equal. For example, two messages with the same link and
     * title and null content are equal even if their images or types differ.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof PushMessage) {
            PushMessage anotherItem = (PushMessage) o;
            return TextUtils.equals(link, anotherItem.link)
                    && TextUtils.equals(title, anotherItem.title)
                    && TextUtils.equals(content, anotherItem.content);
        }

        return false;
    }

    /**
     * Hashes the same three fields that equals compares, so equal messages get the same hash code.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{link, title, content});
    }

    public boolean isSilent() {
        return silent;
    }

    public String getExt() {
        return ext;
    }
    /**
     * Shallow copy: the buttons list and the action object are shared with the original, so
     * changing the list through one copy shows in the other. The class implements Cloneable, so
     * the catch branch and its null return serve only as a fallback.
     */
    @Override
    public final PushMessage clone() {
        try {
            return (PushMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getChannel() {
        return channel;
    }
    public boolean isOngoing() {
        return ongoing;
    }
    public int getPriority() {
        return priority;
    }

    /**
     * True when at least one of title, content, subtitle, link or image is non-empty. A message
     * with only an image returns true, while one whose only text is in sound or ext returns false.
     */
    public final boolean hasAnyText() {
        return !TextUtils.isEmpty(title)
                || !TextUtils.isEmpty(content)
                || !TextUtils.isEmpty(subtitle)
                ||!TextUtils.isEmpty(link)
                ||!TextUtils.isEmpty(image);
    }
    public int getCount() {
        return count;
    }

    public String getContent() {
        return content;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthor() {
        return author;
    }

    public String getSource() {
        return source;
    }

    public String getExtra() {
        return extra;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getImage() {
        return image;
    }

    public String getTag() {
        return tag;
    }
    public int getLevel() {
        return level;
    }
    public String getDeepLink() {
        return deepLink;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public SessionActionHandler getAction() {
        return action;
    }
    public String getGroup() {
        return group;
    }
    public int getType() {
        return type;
    }

    public static class PushMessageBuilder {
        /**
         * Each builder writes into one message. build returns this same object without copying, so
         * setter calls made after build still change the returned message.
         */
        private PushMessage message = new PushMessage();

        public PushMessage build() {
            return message;
        }

        /**
         * Null or empty content is ignored, leaving any earlier value in place. Longer text is cut
         * to its first 300 chars, so a 450-char body keeps chars 0 to 299.
         */
        public PushMessageBuilder setContent(String content) {
            if (TextUtils.isEmpty(content)) {
                return this;
            }
            // 内容截取
            if (content.length() > 300) {
                content = content.substring(0, 300);
            }

            message.content = content;
            return this;
        }

        /**
         * Needs a non-null string, because length is read before any check. Anything over 100
         * chars keeps only the first 100.
         */
        public PushMessageBuilder setImage(String image) {
            // 图片地址截取
            if (image.length() > 100) {
                image = image.substring(0, 100);
            }
            message.image = image;
            return this;
        }

        public PushMessageBuilder setSubtitle(String s2) {
            message.subtitle = s2;
            return this;
        }

        public PushMessageBuilder setType(int type) {
            message.type = type;
            return this;
        }

        /**
         * Same rule as setImage: the title must be non-null, and a 130-char title is cut to 100.
         */
        public PushMessageBuilder setTitle(String title) {
            // 标题截取
            if (title.length() > 100) {
                title = title.substring(0, 100);
            }
            message.title = title;
            return this;
        }

        public PushMessageBuilder setLink(String link) {
            message.link = link;
            return this;
        }
    }


    /**
     * One button entry from getButtons, exposing its title, data, link and content through getters
     * only.
     */
    public static class PushPayload implements Serializable, Cloneable {
        private String title;
        private String data;
        private String link;
        private String content;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getData() {
            return data;
        }
    }
}
