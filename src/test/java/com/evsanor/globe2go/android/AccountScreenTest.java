/*
 * Robolectric tests that drive the real screens by clicks against a local ContentServer. Each test
 * checks both the views and the user record the server stores. The tests lean on helpers in
 * SignInTest, AccountsMenuTest and AppRunner. Each click is followed by AppRunner.settle before
 * the checks. Both tests sign in first, so the account screen always opens for a signed-in user.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.di2.AppComponent2;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screen of a signed-in user: AccountFragment and AccountViewModel. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Started before each test and stopped after it by stopServer, so every test talks to its
        // own server instance.
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The device is on Wi-Fi, where the account screen fetches the user's profile. */
    static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities with a Wi-Fi transport and internet access, bound to the active network, so
        // code that asks the ConnectivityManager about the active network sees Wi-Fi.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Opens the account screen by taps: the home's Accounts tab, then the account's entry. */
    static void openAccount(Activity activity) {
        AccountsMenuTest.openMenu(activity);
        ((android.view.ViewGroup) activity.findViewById(R.id.accounts_menu_list)).getChildAt(0).performClick();
        AppRunner.settle(3000);
    }

    @Test
    public void theAccountShowsTheProfileKeepsTheSwitchesOnTheServerSignsOutAndInAgain() {
        onWifi();
        Activity activity = SignInTest.openSignIn();
        SignInTest.signIn(activity, SignInTest.USER, SignInTest.PASSWORD);
        openAccount(activity);

        List<String> texts = AppRunner.texts(activity.getWindow().getDecorView());
        // The failure message includes the server's request log, which shows what the app asked
        // for.
        assertTrue(texts + " " + server.requests(), texts.contains("Alex Reader"));
        assertTrue(texts.toString(), texts.contains(SignInTest.USER));
        // The switch checks below read their flags from this server-side user record.
        JsonObject user = server.store().user(SignInTest.USER);

        activity.findViewById(R.id.account_news_digest).performClick();
        AppRunner.settle(1500);
        assertTrue(user.get("isNewsDigestEnabled").getAsBoolean());

        // The other switch goes on too, on the same screen: the digest stays on.
        activity.findViewById(R.id.account_alerts).performClick();
        AppRunner.settle(1500);
        assertTrue(user.get("isNewsDigestEnabled").getAsBoolean());
        assertTrue(user.get("isAccountAlertsEnabled").getAsBoolean());

        activity.findViewById(R.id.account_sign_out).performClick();
        AppRunner.settle(300);
        // Sign-out asks for confirmation; button1 is the dialog's positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button1).performClick();
        AppRunner.settle(3000);

        // Signing out must both drop every local service and remove the user's devices on the
        // server.
        assertTrue(AppComponent2.get().getServiceManager().getServices().isEmpty());
        assertTrue(server.store().devicesOf(SignInTest.USER).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_sign_in).getVisibility());
        // isShown also checks the ancestors, so this passes whether the signed-in part itself or
        // one of its parents is hidden.
        assertFalse(activity.findViewById(R.id.account_signed_in).isShown());

        // The screen's own Sign in: once signed in, it shows the user.
        activity.findViewById(R.id.account_sign_in).performClick();
        AppRunner.settle(1000);
        SignInTest.signIn(activity, SignInTest.USER, SignInTest.PASSWORD);
        texts = AppRunner.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), activity.findViewById(R.id.account_signed_in).isShown() && texts.contains(SignInTest.USER));
    }

    @Test
    public void theChangePasswordDialogRefusesAWrongCurrentPasswordAndKeepsTheNewOne() {
        onWifi();
        Activity activity = SignInTest.openSignIn();
        SignInTest.signIn(activity, SignInTest.USER, SignInTest.PASSWORD);
        openAccount(activity);
        activity.findViewById(R.id.account_change_password).performClick();
        AppRunner.settle(500);
        android.widget.EditText current = activity.findViewById(R.id.change_password_current);
        android.widget.EditText next = activity.findViewById(R.id.change_password_new);

        // First a wrong current password: the field must show the error and the stored password
        // must stay unchanged.
        current.setText("wrong");
        next.setText("reading456");
        activity.findViewById(R.id.change_password_save).performClick();
        AppRunner.settle(1500);
        // String.valueOf turns a missing error into the text null, so the failure message stays
        // readable.
        assertEquals("The current password is wrong.", String.valueOf(current.getError()));
        assertEquals(SignInTest.PASSWORD, server.store().user(SignInTest.USER).get("password").getAsString());

        // Only the current field changes; the new field still holds reading456 from the first try.
        current.setText(SignInTest.PASSWORD);
        activity.findViewById(R.id.change_password_save).performClick();
        AppRunner.settle(1500);
        assertEquals("reading456", server.store().user(SignInTest.USER).get("password").getAsString());
        // The dialog closes on success, so its field can no longer be found in the activity.
        assertEquals(null, activity.findViewById(R.id.change_password_current));
    }
}
