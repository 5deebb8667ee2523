package com.evsanor.pressreader.android.core.auth;

/**
 * A sign-in or device authorization that failed; message is what the user was told.
 */
public class AuthorizationException extends RuntimeException {

    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
