/*
 * Drains a byte stream into text; FileReadCallable uses it to load a JSON file before parsing it.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import app.util.IoUtils;

/** Reads whole streams. */
public final class StreamUtils {

    private StreamUtils() {
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static StringBuilder readText(InputStream stream) throws IOException {
        StringBuilder text = new StringBuilder();
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        // The reader, and through it the stream, goes to closeQuietly in finally, even when a read
        // throws; the IOException still propagates.
        try {
            // Reads up to 8192 chars at a time; the reader carries a UTF-8 character that is split
            // across reads into the next read.
            char[] buffer = new char[8192];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return text;
    }
}
