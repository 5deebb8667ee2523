/*
 * Error consumer for a sign-in call: it hands the throwable to the DeviceAuthorizer's
 * handleSignInError together with an AuthRetryTask built from the same user name and password,
 * giving the error handling an action that repeats that sign-in.
 */
package app.auth;

import java.util.Objects;

import io.reactivex.functions.Consumer;

public final class RetryErrorConsumer implements Consumer {
    public final String password;
    public final DeviceAuthorizer manager;
    public final String userName;

    public RetryErrorConsumer(DeviceAuthorizer deviceAuthorizer, String str, String str2) {
        this.manager = deviceAuthorizer;
        this.userName = str;
        this.password = str2;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        DeviceAuthorizer deviceAuthorizer = this.manager;
        String str = this.userName;
        String str2 = this.password;
        Throwable th = (Throwable) obj;
        Objects.requireNonNull(deviceAuthorizer);
        deviceAuthorizer.handleSignInError(th, new AuthRetryTask(deviceAuthorizer, str, str2));
    }
}
