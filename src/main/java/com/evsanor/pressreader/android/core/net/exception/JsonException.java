package com.evsanor.pressreader.android.core.net.exception;

/** The REST API answered with an error: code is the HTTP status, the message the server's text. */
public class JsonException extends ResponseException {

    public final int code;

    public JsonException(int code, String message) {
        super(code, message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
