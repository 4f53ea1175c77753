package call;

/** What AuthStateListener's observers hear: signed in (the link is open for the account) or signed out. */
public enum LoginResult {
    LOGINED, UNLOGIN
}
