package com.qiyukf.nimlib.f;

import android.text.TextUtils;

import core.AppContext;

/**
 * The server's grant of this client: an account is signed in (the link took its login).
 */
public final class ClientGrant {
    private static final ClientGrant INSTANCE = new ClientGrant();

    private ClientGrant() {
    }

    public static ClientGrant getInstance() {
        return INSTANCE;
    }

    /** Whether the server has granted this client. */
    public boolean isGranted() {
        return !TextUtils.isEmpty(AppContext.getAccount());
    }
}
