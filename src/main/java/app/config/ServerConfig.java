package app.config;

/** The host app's server options (AppSettings.requestHelper): where the chat's UI config is served. */
public class ServerConfig {
    public String uiConfigUrl;
}
