/*
 * Reports whether the WeChat package is installed by asking PackageManager for its package info.
 * NameNotFoundException means it is absent.
 */
package app.bridge2;

import android.content.Context;
import android.content.pm.PackageManager;

public class WeChatChecker {

    // 判断微信是否安装
    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 256);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
