package app.tag;

import java.io.Serializable;

/** A news item's tag (NewsItem.tagInfo). */
public class TagInfo implements Serializable {
}
