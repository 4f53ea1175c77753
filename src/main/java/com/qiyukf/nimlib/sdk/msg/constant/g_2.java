package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Category of a message notification on the status bar.
 */
public enum g_2 {
    message, session
}
