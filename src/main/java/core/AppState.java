package core;

/**
 * Clock of the SDK.
 */
public final class AppState {

    private AppState() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
