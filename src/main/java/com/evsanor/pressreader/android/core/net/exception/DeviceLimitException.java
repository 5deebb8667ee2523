package com.evsanor.pressreader.android.core.net.exception;

import android.os.Bundle;

/**
 * The account has reached its number of devices (status 201). extras carries what the
 * "manage devices" screen needs, such as the attributes the server sent with the error.
 */
public class DeviceLimitException extends ResponseException {

    public static final int STATUS_CODE = 201;

    public final Bundle extras = new Bundle();

    public DeviceLimitException(String message) {
        super(STATUS_CODE, message);
    }
}
