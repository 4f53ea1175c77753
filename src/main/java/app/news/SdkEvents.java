package app.news;

import java.io.Serializable;

/** The host's SDK event handlers (AppSettings.k): a hands out the handler of each event type. */
public class SdkEvents implements Serializable {

    public interface Provider {
        event.EventHandler eventOf(int eventType);
    }

    public transient Provider a;
}
