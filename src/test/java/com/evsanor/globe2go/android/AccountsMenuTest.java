/*
 * Robolectric tests of the accounts menu against a local content server, which is started before
 * each test and stopped after it. One test reaches the home screen signed out, through the
 * splash's free-trial choice. The other reaches it signed in, through SignInTest's helpers. Each
 * test opens the menu with openMenu, checks the entries in their shown order, then taps a row by
 * its position. The positions tapped rely on the order the assertion just before them has fixed.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import com.evsanor.pressreader.android.navigation.NavigationActivity;
import contentserver.ContentServer;
import publications.hub.PublicationsHubFragment;
import publications.hub.RefreshListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The accounts menu, signed out and signed in: AccountsMenuFragment and AccountsMenuViewModel. */
@RunWith(RobolectricTestRunner.class)
public class AccountsMenuTest {

    /**
     * A new server for each test, so requests and state from one test do not carry into the next.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // Stopped after every test so that the next test can start its own on the same port.
        server.stop();
    }

    /** Taps the home's Accounts tab: the accounts menu shows; returns its entries. */
    static List<String> openMenu(Activity activity) {
        IssueRunner.tap(activity, "Accounts");
        // Gives the menu time to load after the tap, before its texts are read.
        AppRunner.settle(2000);
        // Entries are the non-blank visible texts under the list in layout order, so a row with
        // two text views would count as two entries.
        return AppRunner.texts(activity.findViewById(R.id.accounts_menu_list));
    }

    @Test
    public void signedOutTheMenuOffersSignInAndTheTrialAndSigningInThereShowsTheAccount() {
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        // The free-trial click starts the next activity; follow switches to it and keeps following
        // for up to 8 seconds.
        Activity activity = AppRunner.follow(splash, Duration.ofSeconds(8));
        // The user pulls the home screen to refresh it: the service tells whether a trial is offered.
        new RefreshListener((PublicationsHubFragment) ((NavigationActivity) activity).getMainRouter().getTopBaseFragment()).onRefresh();
        // Lets the refresh's reply arrive before the menu is read; the trial entry depends on that
        // reply.
        AppRunner.settle(2000);

        List<String> entries = openMenu(activity);

        // Signed out, the order is trial, Newsstand, sign-in, so child 2 below is the sign-in row.
        assertEquals(List.of(activity.getString(R.string.accounts_menu_trial), "Newsstand", activity.getString(R.string.sing_in)), entries);
        android.view.ViewGroup list = activity.findViewById(R.id.accounts_menu_list);
        list.getChildAt(2).performClick();
        AppRunner.settle(1000);
        // The authorization form is recognised by its user-name field.
        assertNotNull(activity.findViewById(R.id.authorization_user_name));

        SignInTest.signIn(activity, SignInTest.USER, SignInTest.PASSWORD);
        // Uses the list view captured before signing in, so this checks that the same menu updates
        // in place to the single account row.
        assertEquals(List.of("Newsstand: " + SignInTest.USER), AppRunner.texts(list));
    }

    @Test
    public void signedInTheMenuShowsTheAccountAndOpensIt() {
        Activity activity = SignInTest.openSignIn();
        SignInTest.signIn(activity, SignInTest.USER, SignInTest.PASSWORD);

        List<String> entries = openMenu(activity);

        assertEquals(List.of("Newsstand: " + SignInTest.USER), entries);
        // Confirms the sign-in row is gone, not just reordered past the account row.
        assertFalse(entries.contains(activity.getString(R.string.sing_in)));
        android.view.ViewGroup list = activity.findViewById(R.id.accounts_menu_list);
        // Child 0 is the account row, the only entry when signed in.
        list.getChildAt(0).performClick();
        AppRunner.settle(1500);
        // isShown also requires every ancestor to be visible, so this proves the account screen is
        // actually in front.
        assertTrue(activity.findViewById(R.id.account_sign_out).isShown());
    }
}
