// Stand-in: the uni-app runtime's flags; SyncDebug is on only while a developer tool syncs the app.
package io.dcloud.common.util;

public final class BaseInfo {
    public static boolean SyncDebug = false;

    private BaseInfo() {
    }
}
