package io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data POST over HttpURLConnection: file parts are streamed to the server as they
 * are added, their progress told to a listener, and finish() sends the closing boundary and
 * answers the connection, whose response the caller reads.
 */
public final class MultipartRequest {

    /** Told how many bytes of a part were sent so far. */
    public interface ProgressListener {
        default void onProgress(long sent) {
        }
    }

    private static final String LINE = "\r\n";

    private final HttpURLConnection connection;
    private final String boundary = "----upload" + System.currentTimeMillis();
    private OutputStream out;

    /**
     * A request to url; with chunked the body streams in chunks of unknown total length. A token,
     * when given, goes in the Authorization header.
     */
    public MultipartRequest(URL url, boolean chunked, String token) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        if (chunked) {
            connection.setChunkedStreamingMode(8192);
        }
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
    }

    private OutputStream out() throws IOException {
        if (out == null) {
            out = connection.getOutputStream();
        }
        return out;
    }

    /** Sends one file part read from the stream, which is closed after when close is set. */
    public void addFilePart(String name, String fileName, InputStream stream, ProgressListener listener, boolean close) throws IOException {
        OutputStream body = out();
        body.write(("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\""
                + LINE + "Content-Type: application/octet-stream" + LINE + LINE).getBytes(StandardCharsets.UTF_8));
        byte[] buffer = new byte[8192];
        long sent = 0;
        try {
            for (int n; (n = stream.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
                sent += n;
                if (listener != null) {
                    listener.onProgress(sent);
                }
            }
        } finally {
            if (close) {
                stream.close();
            }
        }
        body.write(LINE.getBytes(StandardCharsets.UTF_8));
    }

    /** Ends the body; the answer is read from the connection returned. */
    public HttpURLConnection finish() throws IOException {
        OutputStream body = out();
        body.write(("--" + boundary + "--" + LINE).getBytes(StandardCharsets.UTF_8));
        body.close();
        return connection;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
