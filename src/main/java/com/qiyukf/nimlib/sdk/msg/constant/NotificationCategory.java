package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Category of a message notification on the status bar.
 */
public enum NotificationCategory {
    message, session
}
