/*
 * Stream helpers for closing without throwing, copying in 8 KB chunks and reading a whole stream
 * as UTF-8 text. readText builds on copy, and neither one closes the stream. CloudConfig.loadJson
 * therefore pairs readText with closeQuietly in a finally block.
 */
package magic;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Null is accepted and ignored. Only IOException from close is swallowed; other exceptions
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream, so a 0-byte read keeps the loop going.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static String readText(InputStream in) throws IOException {
        // The whole stream is buffered in memory before decoding, so its size is bounded by the
        // available heap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }
}
