package com.evsanor.pressreader.android.core.net.exception;

/**
 * The answer could be read but lacks what the request needs (a missing element, a body that is
 * not XML or JSON).
 */
public class InvalidResponseException extends RuntimeException {

    public InvalidResponseException() {
        super("Invalid response");
    }

    public InvalidResponseException(String message) {
        super(message);
    }

    public InvalidResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
