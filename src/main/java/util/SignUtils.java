package util;

import java.security.MessageDigest;

public final class SignUtils {
    /**
     * Lower-case hex MD5 of the text, the request signature the HTTP DNS server checks.
     */
    public static String sign(String origin) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
