/*
 * Reads a text asset through the application context as UTF-8 and returns its lines trimmed, with
 * blank and whitespace-only lines dropped.
 */
package magic;

import com.qihoo.magic.DockerApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Data files that ship with the app as assets.
 */
public final class DataFileReader {

    private DataFileReader() {
    }

    /**
     * @return the file's lines, trimmed, without the empty ones
     */
    public static List<String> readLines(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        // The asset is opened before the try, so a missing file throws IOException to the caller
        // with nothing left open.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                DockerApplication.getAppContext().getAssets().open(name), StandardCharsets.UTF_8));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Example: the lines "  a ", "", "   " and "b" give ["a", "b"].
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return lines;
    }
}
