/*
 * Shows toasts from any thread by posting the work to a main-thread Handler. One shared Toast is
 * reused, so each call replaces the text and duration of the previous toast instead of creating
 * another. init must run first; until it does, every show call silently does nothing. The four
 * show methods differ only in text source (string or resource id) and duration.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public final class ToastUtils {

    /**
     * Set only by init. Only the application context is kept, and it lives in a static field for
     * the life of the process.
     */
    private static Context appContext;
    /**
     * Created on the first show and reused after that. It is only touched inside posted runnables,
     * so it is always on the handler's thread.
     */
    private static Toast toast;
    private static Handler mainHandler;

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 短时间显示 Toast
     *
     * @param content 显示的内容
     */
    public static void showShort(final String content) {
        // The null check on appContext runs when the runnable executes, not when showShort is
        // called.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }

                // Reusing the Toast means the new text and duration overwrite the earlier ones
                // before show is called again.
                if (toast != null) {
                    toast.setText(content);
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(appContext, content, Toast.LENGTH_SHORT);
                }

                toast.show();
            }
        });

    }

    /**
     * 短时间显示 Toast
     *
     * @param resId 资源 ID
     */
    public static void showShort(final int resId) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }

                if (toast != null) {
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(appContext, resId, Toast.LENGTH_SHORT);
                }

                toast.show();
            }
        });

    }

    /**
     * 长时间显示 Toast
     *
     * @param content 显示的内容
     */
    public static void showLong(final String content) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }

                if (toast != null) {
                    toast.setText(content);
                    toast.setDuration(Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(appContext, content, Toast.LENGTH_LONG);
                }

                toast.show();
            }
        });

    }

    /**
     * 长时间显示 Toast
     *
     * @param resId 资源 ID
     */
    public static void showLong(final int resId) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }

                if (toast != null) {
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(appContext, resId, Toast.LENGTH_LONG);
                }

                toast.show();
            }
        });

    }

    private static Handler getHandler() {
        // Fetched from HandlerManager on first use and cached for all later posts.
        if (mainHandler == null) {
            mainHandler = HandlerManager.getMainHandler();
        }

        return mainHandler;
    }
}
