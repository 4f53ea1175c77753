/*
 * Answers questions about the current server environment and the app's server configuration. The
 * environment is chosen once by EnvFlagChecker.currentEnv, and the checks here compare against it
 * or read fields of the ServerConfig returned by AppContext. ServerEnv bundles, for each
 * environment, a short code with its server addresses and URL lists.
 */
package com.qiyukf.nimlib.env;

import android.text.TextUtils;

import conf.ServerConfig;
import core.AppContext;

import java.util.List;

public final class EnvChecks {

    public static boolean isTestEnv() {
        return EnvFlagChecker.currentEnv == ServerEnv.TEST;
    }

    public static boolean isReleaseEnv() {
        return EnvFlagChecker.currentEnv == ServerEnv.REL;
    }

    public static boolean isPreReleaseEnv() {
        return EnvFlagChecker.currentEnv == ServerEnv.PRE_REL;
    }

    /**
     * True only when a config exists and both linkServer and lbsUrl are non-empty; a null config
     * gives false rather than an exception.
     */
    public static boolean hasServerAddresses() {
        ServerConfig serverConfig = AppContext.getServerConfig();
        return serverConfig != null
                && !TextUtils.isEmpty(serverConfig.linkServer)
                && !TextUtils.isEmpty(serverConfig.lbsUrl);
    }

    public static boolean hasAccountConfig() {
        ServerConfig serverConfig = AppContext.getServerConfig();
        return serverConfig != null && !TextUtils.isEmpty(serverConfig.accountConfig);
    }

    /**
     * Maps the environment's one-letter code to a number: t gives 1, p gives 2, and r or any other
     * code gives 0, so release and unknown codes produce the same result.
     */
    public static int getEnvCode() {
        if (EnvFlagChecker.currentEnv.code.equals("t")) {
            return 1;
        } else if (EnvFlagChecker.currentEnv.code.equals("p")) {
            return 2;
        } else if (EnvFlagChecker.currentEnv.code.equals("r")) {
            return 0;
        }

        return 0;
    }

    public static boolean isSpecialConfig() {
        // A null config counts as not special.
        return AppContext.getServerConfig() != null && AppContext.getServerConfig().specialConfig;
    }

    /**
     * The constructor's argument order differs from the field declaration order: lbsBackups and
     * fallbackHosts come before linkServer, so any new entry must follow the constructor
     * signature.
     */
    enum ServerEnv {
        TEST("t",
                ServerHosts.TEST_LBS_BACKUPS,
                ServerHosts.TEST_FALLBACK_HOSTS,
                "203.0.113.10:9092",
                "https://test-lbs.example/lbs/conf",
                "https://test-report.example/1.gif",
                "https://test-dns.example/test/",
                "https://test-upload.example:8012/"),
        PRE_REL("p",
                ServerHosts.PRE_RELEASE_LBS_BACKUPS,
                ServerHosts.PRE_RELEASE_FALLBACK_HOSTS,
                "link-pre.example:8080",
                "https://lbs-pre.example/lbs/conf.jsp",
                "https://test-report.example/1.gif",
                "https://test-dns.example/test/",
                "https://test-upload.example:8012/"),
        REL("r",
                ServerHosts.RELEASE_LBS_BACKUPS,
                ServerHosts.RELEASE_FALLBACK_HOSTS,
                "link.example:8080",
                "https://lbs.example/lbs/conf.jsp?devflag=online",
                "https://report.example/1.gif",
                "https://test-dns.example/test/",
                "https://test-upload.example:8012/");

        /**
         * The value that getEnvCode compares against.
         */
        String code;
        String linkServer;
        List<String> lbsBackups;
        String lbsUrl;
        List<String> fallbackHosts;
        String testImageUrl;
        String httpdnsUrl;
        String nosUrl;

        ServerEnv(String code, List<String> lbsBackups, List<String> fallbackHosts, String linkServer,
                  String lbsUrl, String testImageUrl, String httpdnsUrl, String nosUrl) {
            this.code = code;
            this.linkServer = linkServer;
            this.lbsBackups = lbsBackups;
            this.lbsUrl = lbsUrl;
            this.fallbackHosts = fallbackHosts;
            this.testImageUrl = testImageUrl;
            this.httpdnsUrl = httpdnsUrl;
            this.nosUrl = nosUrl;
        }
    }
}
