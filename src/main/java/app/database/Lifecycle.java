package app.database;

/**
 * Start/stop contract with readiness and running-state queries for components.
 */
public interface Lifecycle {
    boolean isReady();

    void start();

    void stop();

    boolean isRunning();
}
