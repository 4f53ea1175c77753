/*
 * Stream helpers: closing while ignoring failures, and copying one stream into another in
 * fixed-size chunks.
 */
package app.image;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    private static final int DEFAULT_BUFFER_SIZE = 1195;

    public static void closeQuietly(Closeable closeable) {
        try {
            // Any Exception is swallowed, including the NullPointerException from a null argument.
            closeable.close();
        } catch (Exception e) {
        }
    }

    /**
     * Copies until read returns -1; neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        while (true) {
            int cnt = inputStream.read(buffer, 0, buffer.length);
            if (cnt != -1) {
                outputStream.write(buffer, 0, cnt);
            } else {
                return;
            }
        }
    }
}
