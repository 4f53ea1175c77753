package com.qiyukf.nimlib.env;

import android.util.Log;

/**
 * Reports an event of one module; the report goes to the log under the module's name and the
 * event type.
 */
abstract class BaseReporter {
    abstract String getModuleName();

    void report(String msg, String type) {
        Log.i("Report", getModuleName() + "/" + type + ": " + msg);
    }
}
