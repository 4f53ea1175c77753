package com.qiyukf.unicorn;

import android.content.Context;

/**
 * The customer-service SDK's state; x() is the application context it was started with, null
 * before that.
 */
public final class a_2 {

    private static Context context;

    private a_2() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context x() {
        return context;
    }
}
