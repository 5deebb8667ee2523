package com.evsanor.pressreader.android.core.net.exception;

/**
 * The server answered, but with an error: statusCode is the HTTP status or the code of the
 * error element of an XML answer (206 = try again, 201 = device limit reached ...), message is
 * the server's text.
 */
public class ResponseException extends RuntimeException {

    public final int statusCode;

    public ResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public ResponseException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
