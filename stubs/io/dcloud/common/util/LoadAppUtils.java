// Stand-in: the uni-app runtime's helper for the SHA-1 of the app's signing certificate (hex, lower case).
package io.dcloud.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public final class LoadAppUtils {
    private LoadAppUtils() {
    }

    @SuppressWarnings("deprecation")
    public static String getAppSignatureSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            return Md5Utils.hex(digest);
        } catch (Exception e) {
            return "";
        }
    }
}
