/*
 * Action that repeats a sign-in with the captured user name and password. The owner's service URL
 * and device id are read when run is called, not at construction. RetryErrorConsumer passes it to
 * handleSignInError.
 */
package app.auth;

import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;

import io.reactivex.functions.Action;

public final class AuthRetryTask implements Action {
    public final String password;
    public final DeviceAuthorizer owner;
    public final String userName;

    public AuthRetryTask(DeviceAuthorizer deviceAuthorizer, String str, String str2) {
        this.owner = deviceAuthorizer;
        this.userName = str;
        this.password = str2;
    }

    @Override // io.reactivex.functions.Action
    public final void run() throws InvalidResponseException {
        DeviceAuthorizer deviceAuthorizer = this.owner;
        String str = this.userName;
        String str2 = this.password;
        deviceAuthorizer.authStore.signIn(deviceAuthorizer.serviceUrl, deviceAuthorizer.generalInfo.deviceId, str, str2);
    }
}
