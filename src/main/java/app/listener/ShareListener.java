package app.listener;

import java.io.Serializable;

/** The host's handler of sharing a news item (NewsItem.shareListener). */
public interface ShareListener extends Serializable {
}
