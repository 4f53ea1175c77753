package device;

import android.os.Build;

/**
 * The device the app runs on.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
