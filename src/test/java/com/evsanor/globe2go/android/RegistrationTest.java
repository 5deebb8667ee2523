/*
 * Robolectric tests that fill the create-account form and check the result both on the local
 * content server, started before each test and stopped after, and in the app's current service.
 * The first test opens the form from the sign-in screen. The second reaches it from a trial
 * session begun with the splash screen's try-for-free button. Both go through create, which types
 * an email and a password, taps the process button and waits for the exchange with the server.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The registration form of the sign-in screen: CreateAccountView and the registration fields. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static final String NEW_USER = "new.reader@example.com";

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static EditText field(Activity activity, int id) {
        // The id is looked up inside the create-account container, so it resolves within the
        // registration form and not at the first match anywhere in the window.
        return activity.findViewById(R.id.authorization_create_account).findViewById(id);
    }

    private static void create(Activity activity, String email, String password) {
        field(activity, R.id.user_email).setText(email);
        field(activity, R.id.user_pwd).setText(password);
        activity.findViewById(R.id.create_account_process_button).performClick();
        // Three seconds let the request reach the server and its answer reach the screen before
        // the caller asserts.
        AppRunner.settle(3000);
    }

    @Test
    public void aFilledFormCreatesTheAccountAndSignsInABadAddressShowsTheFieldError() {
        Activity activity = SignInTest.openSignIn();
        activity.findViewById(R.id.authorization_sign_up).performClick();
        AppRunner.settle(300);
        java.util.List<String> texts = AppRunner.texts(activity.getWindow().getDecorView());
        // Counting the header, rather than only looking for it, also fails if the form shows
        // twice.
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, activity.getString(R.string.registration_header)));

        // An address with nothing after the at sign and an empty password must set an error on
        // both fields and store no user.
        create(activity, "new.reader@", "");
        assertEquals(activity.getString(R.string.registration_error_email), String.valueOf(field(activity, R.id.user_email).getError()));
        assertEquals(activity.getString(R.string.registration_error_password), String.valueOf(field(activity, R.id.user_pwd).getError()));
        assertNull(server.store().user("new.reader@"));

        create(activity, NEW_USER, "secret1");

        assertNotNull(server.store().user(NEW_USER));
        // A successful sign-up registers exactly one device for the new account.
        assertEquals(1, server.store().devicesOf(NEW_USER).size());
        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        assertEquals(NEW_USER, service.userName);
        assertTrue(service.isRegisteredUser() && service.isAuthorized());
        // Once signed in, the create-account container is gone from the activity, so the lookup
        // returns null.
        assertNull(activity.findViewById(R.id.authorization_create_account));
    }

    @Test
    public void signingUpOnATrialDeviceRefreshesTheSessionTokenAndUnregistersTheDevice() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        Activity activity = AppRunner.follow(splash, Duration.ofSeconds(8));
        // Takes the token of the first account in the store, which at this point holds the trial
        // account made by try for free.
        String deviceToken = server.store().accounts.values().iterator().next().token;
        AppComponent2.get().getActivityProvider().showSignIn(activity, true, true, null);
        AppRunner.settle(2000);

        create(activity, NEW_USER, "secret1");

        // The device's token was fetched anew for the session before the device was unregistered.
        assertEquals(deviceToken, AppComponent2.get().getAuthorizationManager().session.getToken());
        // After sign-up the store's account map still has a single entry.
        assertEquals(1, server.store().accounts.size());
        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        assertEquals(NEW_USER, service.userName);
        // The service now uses the token of the new user's first registered device.
        assertEquals(server.store().devicesOf(NEW_USER).get(0).token, AuthService.getToken(service));
        // The trial service is not kept beside the new one: only one service remains.
        assertEquals(1, AppComponent2.get().getServiceManager().getServices().size());
        assertTrue(activity instanceof NavigationActivity);
    }
}
