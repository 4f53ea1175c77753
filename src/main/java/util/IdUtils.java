/*
 * Request ids are random UUID strings in the usual dashed form.
 */
package util;

import java.util.UUID;

public final class IdUtils {
    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }
}
