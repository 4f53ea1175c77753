/*
 * Kills the current process by its own pid, so nothing after the call runs.
 */
package support;

import android.os.Process;

/**
 * Ends this process.
 */
public final class ServiceShutdown {

    private ServiceShutdown() {
    }

    public static void shutdown() {
        Process.killProcess(Process.myPid());
    }
}
