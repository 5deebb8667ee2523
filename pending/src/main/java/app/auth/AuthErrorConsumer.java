/*
 * Handles a failed sign-in or authorization call for a DeviceAuthorizer by logging the throwable,
 * hiding the loading indicator and choosing a message: the connection error for an IOException,
 * the user-authorization error otherwise. In silent mode the authorizer is disposed without any
 * UI. Otherwise an IO failure opens a dialog whose retry button replays the request with the
 * captured user name, password and extra value, and any other failure goes to showError.
 */
package app.auth;

import androidx.appcompat.app.AlertController;

import com.evsanor.globe2go.android.R;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;

import java.io.IOException;
import java.util.Objects;

import dialog.DialogActionListener;
import app.logging.ErrorLogger;
import rxfunctions.Consumer;

public final class AuthErrorConsumer implements Consumer {
    public final String extra;
    public final DeviceAuthorizer manager;
    public final String password;
    public final String userName;

    public AuthErrorConsumer(DeviceAuthorizer deviceAuthorizer, String str, String str2, String str3) {
        this.manager = deviceAuthorizer;
        this.userName = str;
        this.password = str2;
        this.extra = str3;
    }

    @Override // rxfunctions.Consumer
    public final void accept(Object obj) {
        DeviceAuthorizer deviceAuthorizer = this.manager;
        String str = this.userName;
        String str2 = this.password;
        String str3 = this.extra;
        Throwable th = (Throwable) obj;
        Objects.requireNonNull(deviceAuthorizer);
        ErrorLogger.log(th);
        deviceAuthorizer.hideLoading();
        // IOException and its subclasses count as connection problems, and only those get the
        // retry dialog; every other throwable gets the authorization message.
        boolean z = th instanceof IOException;
        String string = z ? deviceAuthorizer.context.getString(R.string.error_connection) : deviceAuthorizer.context.getString(R.string.error_user_authorization);
        if (deviceAuthorizer.silent) {
            new AuthorizationException(string, th);
            deviceAuthorizer.dispose();
        } else if (z) {
            androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(deviceAuthorizer.context);
            AlertController.b_2 params = builder.a;
            params.f = string;
            params.m = false;
            builder.h(deviceAuthorizer.context.getString(R.string.btn_retry), new RetryLoginListener(deviceAuthorizer, str, str2, str3));
            builder.e(deviceAuthorizer.context.getString(R.string.btn_cancel), new DialogActionListener(deviceAuthorizer, 1));
            builder.l();
        } else {
            deviceAuthorizer.showError(string);
        }
    }
}
