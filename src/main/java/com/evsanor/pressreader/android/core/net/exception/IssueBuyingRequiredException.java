package com.evsanor.pressreader.android.core.net.exception;

/**
 * The requested content is only available after the issue has been bought (status 402).
 */
public class IssueBuyingRequiredException extends ResponseException {

    public static final int STATUS_CODE = 402;

    public IssueBuyingRequiredException(String message) {
        super(STATUS_CODE, message);
    }
}
