/*
 * Picks the server environment once, during class initialization, by looking for flag files next
 * to the app's files directory. Flag files are checked in the order test, pre, dev. A test or dev
 * file selects TEST, while a pre file or no file selects REL.
 */
package com.qiyukf.nimlib.env;

import android.util.Log;

import java.io.File;

import core.AppContext;

public final class EnvFlagChecker {
    private static final int TEST = 1;
    private static final int PRE = 2;
    private static final int DEV = 3;
    static final int[] envCodes = {TEST, PRE, DEV};

    /**
     * Runs when the class loads, so AppContext must already hold a context. Any exception during
     * the file checks is logged, and the environment then falls back to REL.
     */
    static EnvChecks.ServerEnv currentEnv = isInternalEnv() ? EnvChecks.ServerEnv.TEST : EnvChecks.ServerEnv.REL;

    // The first flag file found in the app data directory selects the environment.
    private static boolean isInternalEnv() {
        int code = 0;
        try {
            for (int envCode : envCodes) {
                if (getFlagFile(envCode) != null && getFlagFile(envCode).exists()) {
                    code = envCode;
                    break;
                }
            }
        } catch (Exception exception) {
            Log.e("serverEnv 方法调用失败", exception.getMessage());
        }

        return code == TEST || code == DEV;
    }

    private static File getFlagFile(int code) {
        String filename = null;
        if (code == TEST) {
            filename = "test_flag";
        } else if (code == PRE) {
            filename = "pre_flag";
        } else if (code == DEV) {
            filename = "dev_flag";
        }

        // The path is the parent of getFilesDir plus the file name, for example the app data
        // directory followed by /test_flag.
        return filename != null ? new File(AppContext.getContext().getFilesDir().getParent() + "/" + filename) : null;
    }
}
