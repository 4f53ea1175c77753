package client;

/**
 * This client as the link knows it.
 */
public final class ClientInfo {

    /** The client type of this app, Android (1), tagged on a message to the account's own session. */
    private static final int ANDROID = 1;

    private ClientInfo() {
    }

    public static int getSelfSessionTag() {
        return ANDROID;
    }
}
