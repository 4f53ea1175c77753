package com.qiyukf.nimlib.f;

import android.text.TextUtils;

import core.AppContext;

/**
 * The server's grant of this client: an account is signed in (the link took its login).
 */
public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    public static c_2 k() {
        return INSTANCE;
    }

    /** Whether the server has granted this client. */
    public boolean e() {
        return !TextUtils.isEmpty(AppContext.getAccount());
    }
}
