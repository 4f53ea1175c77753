/*
 * Holds one news entry's text, media links, timing, counters, tags and listeners as public fields
 * that callers read and set directly. Because the class is Serializable, any non-null,
 * non-transient reference such as pushMessage, tagInfo, tags or the listeners is written along
 * with the item.
 */
package app.news;

import java.io.Serializable;
import java.util.ArrayList;

import app.listener.ClickListener;
import app.listener.ShareListener;
import app.tag.TagInfo;

public class NewsItem implements Serializable {
    public String detailUrl;
    public String coverUrl;
    public String videoUrl;
    public String imageUrl;
    public String title;
    public String subtitle;
    public String summary;
    public long publishTime;
    public boolean deleted = false;
    public boolean top;
    public boolean read;
    public PushMessage pushMessage;
    public boolean sticky = false;
    public long startTime;
    public long expireTime;
    public int position;
    public TagInfo tagInfo;
    public String category;
    public ArrayList<CategoryTag> tags;
    public ShareListener shareListener;
    public ClickListener clickListener;
    public long updateTime;
    public long viewCount;
    public long likeCount;
    public boolean hot;
    public String source;
    public String sourceName;
    public String shareUrl;

    /**
     * Sets only the three text fields. Every other field keeps its Java default, and deleted and
     * sticky are also false.
     */
    public NewsItem(String title, String subtitle, String summary) {
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
    }

}
