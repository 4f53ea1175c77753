/*
 * Checks the native package against an expected value read reflectively from the app's own
 * package. checkAppSignature gathers the channel suffix, the expected value and the SHA1 signature
 * and passes them to verifySignature. verifySignature builds a pipe-separated string, hashes it
 * with MD5 and compares the result. On a mismatch, showVerifyFailure either kills the process
 * outright or builds a message for showDialog, a dialog that cannot be dismissed and whose OK
 * button kills the process. checkAppSignature also sets the app status to 4.
 */
package io.dcloud.verify;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import dialog.ThemedAlertDialog;
import io.dcloud.base.R;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.util.AppRuntime;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.LoadAppUtils;
import io.dcloud.common.util.Md5Utils;
import io.dcloud.common.util.ReflectUtils;

import java.util.Locale;

public class AppSignatureVerifier {

    /**
     * Used as the literal appid label inside the failure message.
     */
    public static String appIdLabel = "appid";

    /**
     * 校验安卓原生包签名信息
     * @param activity  启用程序
     * @param iApp 应用
     */
    public static void checkAppSignature(Activity activity,IApp iApp) {
        String channel = AndroidResources.getMetaValue("DCLOUD_STREAMAPP_CHANNEL");
        String odsChannel = null;
        // The channel needs at least three "|" segments; for example, "a|b|c" gives "c|" plus the
        // decoded string. With fewer segments odsChannel stays null, and StringBuffer later
        // appends the text "null".
        if (!TextUtils.isEmpty(channel) && channel != null) {
            String[] sa = channel.split("\\|");
            if (sa.length > 2) {
                odsChannel = sa[2] +"|"+ iApp.getConfusionMgr().decodeString(iApp.getConfusionMgr().getODS(), true, 50);
            }
        }
        String android_package = "";
        try {
            // The class and field names come from decryptStr. Any failure leaves android_package
            // empty, which skips verification.
            android_package = ReflectUtils.getStaticObjectField(activity.getPackageName() + iApp.getConfusionMgr().decryptStr("&J}adlKgfnao"), iApp.getConfusionMgr().decryptStr("GIC")).toString();
        } catch (Exception e) {
            // 读取失败时跳过校验
        }
        // Verification is skipped when BaseInfo.SyncDebug is set or no expected value was read.
        if (!BaseInfo.SyncDebug && !TextUtils.isEmpty(android_package) && !verifySignature(activity, iApp.obtainAppId(), LoadAppUtils.getAppSignatureSHA1(activity), android_package, odsChannel)) {
            iApp.setStatus((byte) 4);
        }
    }

    /**校验签名*/
    private static boolean verifySignature(Context ctx, String appid, String signature, String package_sign, String odsChannel) {

        try {
            //|appid|packagename|sign|code
            StringBuffer sb = new StringBuffer();
            sb.append("|");
            // The first character is a digit whose bits choose the fields to include: 1 for appid,
            // 2 for package name, 4 for signature. For example, '5' gives
            // "|appid||sha1|odsChannel", leaving the package slot empty.
            int d = Character.valueOf(package_sign.charAt(0)).charValue() - '0';
            boolean checkAppid = (d & 0x01) == 1;
            sb.append(checkAppid ? appid : "").append("|");
            boolean checkpackagename = (d & 0x02) == 2;
            String packgeName = ctx.getPackageName();
            // Locale.ENGLISH keeps the lowercase mapping independent of the device locale.
            packgeName = packgeName.toLowerCase(Locale.ENGLISH);
            sb.append(checkpackagename ? packgeName : "").append("|");
            boolean checkSignature = (d & 0x04) == 4;
            sb.append(checkSignature ? signature : "").append("|");
            sb.append(odsChannel);

            String md5 = Md5Utils.md5(sb.toString());
            String sign = md5;
            int type = package_sign.charAt(0) - '0';
            sign = "" + type + sign;

            // The expected value must equal the same leading digit followed by the lowercased MD5
            // text.
            boolean equals = package_sign.equals(sign.toLowerCase(Locale.ENGLISH));
            if (!equals) {
                showVerifyFailure(type,ctx);
            }
            return equals;

        } catch (Exception e) {
            // Any exception, such as a failing charAt, returns false without showing a dialog.
            return false;
        }
    }


    private static void showVerifyFailure(int type, Context ctx) {
        boolean bAppid = (type & 0x01) == 1;
        boolean bPackage = (type & 0x02) == 2;
        boolean bSignature = (type & 0x04) == 4;

        String fail = "";
        // Type 0, or any value with none of the three bits set, kills the process without a
        // message.
        if (!bAppid && !bPackage && !bSignature) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if(bAppid && bPackage && bSignature){
            fail =ctx.getString(R.string.dcloud_onlone_fail_tips_all);
        }else {
            String untrusted = ctx.getString(R.string.dcloud_onlone_fail_tips);
            String packageName = ctx.getString(R.string.dcloud_tips_package_name);
            String signature = ctx.getString(R.string.dcloud_tips_certificate);
            if (bAppid) {
                fail += "" + appIdLabel + "、";
            }
            if (bPackage) {
                fail += packageName + "、";
            }
            if (bSignature) {
                fail += signature + "、";
            }
            // Drops the trailing "、" separator. For example, type 3 formats "appid、<package
            // label>" into the tips template.
            int last = fail.length();
            String tail = fail.substring(0, last - 1);
            fail = String.format(untrusted, tail);
        }
        showDialog(ctx, fail);
    }


    public static void showDialog(Context ctx,String message){
        try {
            boolean isDark = false;
            // 适配暗黑主题
            if (AppRuntime.getAppDarkMode(ctx)) {
                isDark = true;
            }
            // These theme ids are passed unexplained to ThemedAlertDialog; the choice depends only
            // on dark mode.
            int theme = isDark ? -999 : -998;
            ThemedAlertDialog dialog = new ThemedAlertDialog(ctx, theme, true);
            dialog.setTitle(message);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(android.R.string.ok),
                    (di, i) -> {
                        exitProcess(di,i);
                    });

            dialog.setOnKeyListener(
                    (di, i, onKeyListener) -> {
                        return isBackKey(di,i,onKeyListener);
                    }
            );
            // With these settings neither back nor an outside touch closes the dialog, so OK,
            // which kills the process, is the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            // Failures are printed and swallowed, so the app continues without a dialog.
            e.printStackTrace();
        }
    }

    /**
     * Ignores both arguments and ends the current process.
     */
    private static void exitProcess(DialogInterface dialog, int which){
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event){
        // Returns true for the back key on both down and up events, because the action is not
        // checked, so back never reaches the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        return false;
    }
}
