/*
 * Returns the body of a successful result that has one; any other result yields
 * ResultHolder.failure wrapping an IOException built from the error message and code.
 */
package app.storage;

import http.HttpResult;

import java.io.IOException;

import result.ResultHolder;

public final class ResponseHelper {
    public static final Object getBodyOrThrow(HttpResult result) {
        if (result.isSuccessful() && result.body != null) {
            return result.body;
        }

        return ResultHolder.failure(new IOException(result.error.message + " " + result.error.code));
    }
}
