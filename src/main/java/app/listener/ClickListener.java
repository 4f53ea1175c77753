package app.listener;

import java.io.Serializable;

/** The host's handler of taps on a news item (NewsItem.clickListener). */
public interface ClickListener extends Serializable {
}
