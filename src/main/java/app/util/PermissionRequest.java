/*
 * Requests Android runtime permissions through a builder: a factory captures the Activity,
 * Fragment or Context, setPermissions and setCallback configure it, and request either reports
 * success at once or asks the system. When it asks, the callback is stored in a static map under a
 * fresh request code. The host must forward its permission result to handleResult, which removes
 * the entry and calls onGranted or onDenied. A plain Context cannot show the dialog, so its
 * callback is denied straight away whenever a permission is missing.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.userinfo.UserInfoUtil;
import log.Logger;

public final class PermissionRequest {
    /**
     * Global counter for request codes; the first request sent to the system uses code 1.
     */
    private static AtomicInteger requestCodeCounter = new AtomicInteger(0);
    /**
     * Callbacks awaiting a result, keyed by request code and shared by all instances; an entry
     * leaves only through handleResult.
     */
    private static SparseArray<PermissionCallback> pendingCallbacks = new SparseArray();
    private PermissionCallback callback;
    private String[] permissions;
    private Object target;

    public interface PermissionCallback {
        void onDenied();

        void onGranted();
    }

    private PermissionRequest(Object obj) {
        this.target = obj;
    }

    public static PermissionRequest fromActivity(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest fromContext(Context context) {
        return new PermissionRequest(context);
    }

    public static PermissionRequest fromFragment(Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    public static void handleResult(Context context, int i, String[] strArr, int[] iArr) {
        try {
            // An unknown or already handled code, or one stored with no callback, is ignored.
            PermissionCallback permissionCallback = pendingCallbacks.get(i);
            if (permissionCallback == null) {
                return;
            }
            pendingCallbacks.remove(i);
            // An empty result array counts as denied.
            if (iArr.length == 0) {
                permissionCallback.onDenied();
                return;
            }
            // Any result other than 0 (granted) decides the outcome as denied, unless the media
            // exception below applies. For example, a request for READ_MEDIA_IMAGES and
            // READ_MEDIA_VIDEO with both refused still ends in onGranted while
            // READ_MEDIA_VISUAL_USER_SELECTED is held.
            for (int i2 : iArr) {
                if (i2 != 0) {
                    // Partial media access (user-selected items) still counts as granted
                    if (UserInfoUtil.supportsPartialMediaAccess()) {
                        List<String> arrayList = new ArrayList(Arrays.asList(strArr));
                        if (arrayList.contains("android.permission.READ_MEDIA_IMAGES") || arrayList.contains("android.permission.READ_MEDIA_VIDEO") || arrayList.contains("android.permission.READ_MEDIA_AUDIO")) {
                            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == 0) {
                                permissionCallback.onGranted();
                                return;
                            }
                        }
                    }
                    permissionCallback.onDenied();
                    return;
                }
            }
            permissionCallback.onGranted();
        } catch (Throwable th) {
            // Exceptions, including ones thrown by the callback, are logged with the requested
            // permissions joined by commas.
            StringBuilder sb = new StringBuilder();
            for (String str : strArr) {
                sb.append(str);
                sb.append(",");
            }
            Logger.error("PermissionReq", "onRequestPermissionsResult permissions: ".concat(String.valueOf(sb)), th);
        }
    }

    /**
     * Returns true only if no permission reports -1 (denied); an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... strArr) {
        for (String str : strArr) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, str) == -1) {
                return false;
            }
        }
        return true;
    }

    private static List<String> getDeniedPermissions(Context context, String[] strArr) {
        ArrayList arrayList = new ArrayList();
        for (String str : strArr) {
            // Anything not reported as 0 (granted) is treated as missing.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, str) != 0) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    public final PermissionRequest setCallback(PermissionCallback permissionCallback) {
        this.callback = permissionCallback;
        return this;
    }

    public final PermissionRequest setPermissions(String... strArr) {
        this.permissions = strArr;
        return this;
    }

    /**
     * setPermissions must be called first, since the list of missing permissions is built from
     * that array.
     */
    public final void request() {
        Context context;
        Object obj = this.target;
        if (obj != null) {
            if (obj instanceof Activity) {
                context = (Activity) obj;
            } else if (obj instanceof Fragment) {
                // A Fragment not attached to an Activity yields null here and so throws
                // IllegalArgumentException naming the Fragment class.
                context = ((Fragment) obj).getActivity();
            } else {
                context = (Context) obj;
            }
        } else {
            context = null;
        }
        if (context == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.target.getClass().getName());
            sb.append(" is not supported");
            throw new IllegalArgumentException(sb.toString());
        }
        List deniedPermissions = getDeniedPermissions(context, this.permissions);
        // When nothing is missing there is no system request and no stored callback; onGranted
        // runs synchronously.
        if (deniedPermissions.isEmpty()) {
            PermissionCallback permissionCallback = this.callback;
            if (permissionCallback != null) {
                permissionCallback.onGranted();
                return;
            }
            return;
        }
        int incrementAndGet = requestCodeCounter.incrementAndGet();
        // Only the missing permissions are sent, so the result arrays handleResult receives cover
        // just those.
        String[] strArr = new String[deniedPermissions.size()];
        deniedPermissions.toArray(strArr);
        String[] strArr2 = strArr;
        Object obj2 = this.target;
        if (obj2 instanceof Activity) {
            ((Activity) obj2).requestPermissions(strArr2, incrementAndGet);
        } else if (obj2 instanceof Fragment) {
            ((Fragment) obj2).requestPermissions(strArr2, incrementAndGet);
        } else {
            PermissionCallback permissionCallback2 = this.callback;
            if (permissionCallback2 != null) {
                permissionCallback2.onDenied();
            }
            return;
        }
        // Reached only after an Activity or Fragment asked the system; a null callback stored here
        // is skipped by handleResult.
        pendingCallbacks.put(incrementAndGet, this.callback);
    }
}
