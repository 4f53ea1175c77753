/*
 * Collects the app's switches, counters and host-supplied handlers in one mutable object, reached
 * through the static instance. Plain flags and numbers take part in Java serialization. Fields
 * marked transient are skipped, so after deserializing, the handlers, loaders and style config
 * come back null and must be set again.
 */
package app.news;

import config.NotificationConfig;
import conf.ServerConfig;
import app.stats.StatisticsReporter;
import shopcard.ProductProvider;
import app.extra.ExtraConfig;

import java.io.Serializable;

public class AppSettings implements Serializable {
    public transient DialogHandler dialogHandler;
    public transient ActionCallback actionListener;
    public transient ItemActionHandler itemClickHandler;
    public transient UrlClickListener urlClickListener;
    public transient UrlClickHandler urlClickHandler;
    public boolean imageEnabled = true;
    public boolean offlineMode = false;
    public boolean splashShown = false;
    public boolean autoRefresh = false;
    public boolean cacheEnabled = true;
    public boolean tipsEnabled = false;
    public boolean soundEnabled = true;
    /**
     * Static fields are not part of serialized state. Reading a stored object therefore yields a
     * new AppSettings, not this shared one, unless the caller assigns the result here.
     */
    public static AppSettings instance = new AppSettings();
    public transient ProductProvider bannerLoader;
    public long lastUpdateTime;
    public boolean firstLaunch = false;
    public int retryCount;
    public transient UiStyleConfig uiStyleConfig;
    public transient ServerConfig requestHelper;
    public boolean wifiOnlyDownload = true;
    public boolean privacyAccepted = false;
    public transient ImageDisplayer imageDisplayer;
    public transient StatisticsReporter statisticsReporter;
    public transient NotificationConfig imageLoader;
    public ExtraConfig trackingSender;

    public int pageSize = 20;
    /** Pictures and videos are chosen in the system's chooser rather than the SDK's own picker. */
    public boolean x;
    /** The host's SDK event handlers (the permissions a picture action asks for). */
    public SdkEvents k;
}
