package core;

/**
 * The signed-in account of the customer-service SDK.
 */
public final class AppContext {

    private static volatile String account;

    private AppContext() {
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppContext.account = account;
    }
}
