package conf;

/**
 * The server addresses the host gives the SDK (AppSettings.requestHelper) in place of its built-in ones: the link
 * server as "host:port", the LBS URL, the account config, and where the chat's UI config is served.
 */
public final class ServerConfig {
    public String linkServer;
    public String lbsUrl;
    public String accountConfig;
    public boolean specialConfig;
    public String uiConfigUrl;
}
