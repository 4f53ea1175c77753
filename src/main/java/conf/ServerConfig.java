package conf;

/**
 * Server addresses the app is given in place of its built-in ones: the link server as "host:port",
 * the LBS URL, the account config.
 */
public final class ServerConfig {
    public String linkServer;
    public String lbsUrl;
    public String accountConfig;
    public boolean specialConfig;
}
