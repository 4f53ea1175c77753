/*
 * A Serializable set of public, mutable switches. Each KEY_ constant is the JSON key of the field
 * with the matching name.
 */
package model.session;

import java.io.Serializable;

/**
 * Per-message switches, all on by default; MessageImpl keeps the ones turned off as JSON under
 * the KEY_ names.
 */
public class MessageOption implements Serializable {

    /**
     * These strings are the keys of the stored JSON, so renaming one changes what earlier stored
     * data is read back as.
     */
    public static final String KEY_ENABLE_HISTORY = "enableHistory";
    public static final String KEY_ENABLE_ROAMING = "enableRoaming";
    public static final String KEY_ENABLE_SELF_SYNC = "enableSelfSync";
    public static final String KEY_ENABLE_PUSH = "enablePush";
    public static final String KEY_ENABLE_ROUTE = "enableRoute";
    public static final String KEY_ENABLE_PERSIST = "enablePersist";
    public static final String KEY_ENABLE_PUSH_NICK = "enablePushNick";
    public static final String KEY_ENABLE_UNREAD_COUNT = "enableUnreadCount";

    /**
     * A fresh instance has every switch on; a caller turns one off by setting its field to false.
     */
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enableRoute = true;
    public boolean enablePersist = true;
    public boolean enablePushNick = true;
    public boolean enableUnreadCount = true;
}
