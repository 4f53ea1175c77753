package com.qiyukf.nimlib.env;

import java.util.Collections;
import java.util.List;

/**
 * Backup LBS and fallback link hosts of each environment. The built-in hosts are not known here,
 * so each list is empty.
 */
final class ServerHosts {
    static final List<String> TEST_LBS_BACKUPS = Collections.emptyList();
    static final List<String> TEST_FALLBACK_HOSTS = Collections.emptyList();
    static final List<String> PRE_RELEASE_LBS_BACKUPS = Collections.emptyList();
    static final List<String> PRE_RELEASE_FALLBACK_HOSTS = Collections.emptyList();
    static final List<String> RELEASE_LBS_BACKUPS = Collections.emptyList();
    static final List<String> RELEASE_FALLBACK_HOSTS = Collections.emptyList();

    private ServerHosts() {
    }
}
