/*
 * Drives the sign-in flow end to end against a content server that each test starts on the default
 * port and stops afterwards. openSignIn launches the app, taps the splash's sign-in button and
 * expects a NavigationActivity showing the sign-in form. signIn fills both fields, taps sign-in
 * and waits. The tests then check three outcomes. On success: the current service, its database
 * row and the server's device list. On a wrong or empty password: the error dialog, with nothing
 * stored. For a user who already has three registered devices: a device-management dialog.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash's "Sign in": the sign-in screen, DeviceAuthorizer and AuthorizationManager. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The first test expects this pair to sign in; the wrong-password test changes only the
     * password.
     */
    static final String USER = "reader@example.com";
    static final String PASSWORD = "reading123";

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and taps the splash's "Sign in": the sign-in screen shows. */
    static Activity openSignIn() {
        // Tapping sign-in starts a new activity. follow switches to it, and the assertions check
        // that it is the navigation screen showing the user-name field.
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_sign_in).performClick();
        Activity activity = AppRunner.follow(splash, Duration.ofSeconds(2));
        assertEquals(NavigationActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.authorization_user_name));
        return activity;
    }

    static void signIn(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.authorization_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.authorization_password)).setText(password);
        activity.findViewById(R.id.authorization_sign_in).performClick();
        // The three-second settle gives the sign-in request time to finish before callers assert
        // on its outcome.
        AppRunner.settle(3000);
    }

    static String dialogMessage() {
        // The dialog must still be showing before its message text is read from the standard
        // android.R.id.message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signingInStoresTheUsersServiceAndReturnsHome() {
        Activity activity = openSignIn();
        signIn(activity, USER, PASSWORD);

        Service service = AppComponent2.get().getServiceManager().getCurrentService();
        assertNotNull(service);
        assertEquals(USER, service.userName);
        assertTrue(service.isRegisteredUser());
        assertTrue(service.isAuthorized());
        // Checks the stored row as well: the services row for this service name must hold the user
        // name and activation type 1.
        try (Cursor row = AppComponent2.get().databaseHelper.getDatabase()
                .rawQuery("SELECT user_name, activation_type FROM services WHERE name=?", new String[]{service.name})) {
            assertTrue(row.moveToFirst());
            assertEquals(USER, row.getString(0));
            assertEquals(1, row.getInt(1));
        }
        // Exactly one device must now be registered for the user on the server.
        assertEquals(1, server.store().devicesOf(USER).size());
        // The sign-in screen closed: the home screen shows again.
        assertNull(activity.findViewById(R.id.authorization_user_name));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldShowsTheSignInErrorAndStoresNothing() {
        Activity activity = openSignIn();
        // Both failing attempts expect the same generic authorization error text.
        String expected = activity.getString(R.string.error_user_authorization);

        signIn(activity, USER, "wrong");
        assertEquals(expected, dialogMessage());
        // Dismissing this dialog means that if the empty-password attempt shows no dialog,
        // dialogMessage fails on isShowing instead of reading this one again.
        ShadowDialog.getLatestDialog().dismiss();

        signIn(activity, USER, "");
        assertEquals(expected, dialogMessage());

        // Neither failure may leave a stored service or a registered device, and the sign-in form
        // stays open.
        assertTrue(AppComponent2.get().getServiceManager().getServices().isEmpty());
        assertTrue(server.store().devicesOf(USER).isEmpty());
        assertNotNull(activity.findViewById(R.id.authorization_user_name));
    }

    @Test
    public void aUserOnAllTheirDevicesIsOfferedToManageThem() {
        // With three devices already registered, the sign-in is expected to end in the
        // error_response_201 message, with a manage-devices label on the dialog's positive button.
        server.store().register(USER, "first-device", true);
        server.store().register(USER, "second-device", true);
        server.store().register(USER, "third-device", true);
        Activity activity = openSignIn();

        signIn(activity, USER, PASSWORD);

        assertEquals(activity.getString(R.string.error_response_201), dialogMessage());
        assertEquals(activity.getString(R.string.manage_devices),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).getText().toString());
        // Nothing is stored locally, and the server still lists three devices, so the sign-in
        // added none.
        assertTrue(AppComponent2.get().getServiceManager().getServices().isEmpty());
        assertEquals(3, server.store().devicesOf(USER).size());
    }
}
