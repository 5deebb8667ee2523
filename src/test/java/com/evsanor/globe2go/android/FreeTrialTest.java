/*
 * Runs the free-trial screens against a local content server, either by trying for free or by
 * signing in to accounts the server holds. The eligible-device test connects Wi-Fi, launches,
 * refreshes the hub and reaches the offers through the accounts menu. Two tests sign in through
 * PurchaseRunner with the trial and expired accounts, which share one password. The last test
 * orders an issue, signs in from the order's dialog, and counts get-subscription-status requests
 * before and after sign-in to show the user's status was asked again.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.ViewGroup;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The free trial as the server tells it. An eligible device sees the trial card, which offers
 * the subscriptions; a running trial shows its days left, an ended one offers to subscribe
 * (FreeTrialExpiredFragment, FreeTrialNotice, FreeTrialActions).
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTrialTest {

    /**
     * Both the trial and the expired account are signed in with this password.
     */
    static final String PASSWORD = "trying123";

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anEligibleDevicesTrialCardOffersTheSubscriptions() {
        // Wi-Fi is connected before launch, so the app starts online.
        AppRunner.connectWifi();
        Activity splash = AppRunner.launch(Duration.ofSeconds(2));
        splash.findViewById(R.id.splash_try_for_free).performClick();
        Activity activity = AppRunner.follow(splash, Duration.ofSeconds(8));
        // The hub's refresh is invoked directly on the top fragment of the main router, so the
        // trial card reflects the server's latest answer.
        new RefreshListener((PublicationsHubFragment) ((NavigationActivity) activity).getMainRouter().getTopBaseFragment()).onRefresh();
        AppRunner.settle(2000);
        AccountsMenuTest.openMenu(activity);

        ViewGroup menu = activity.findViewById(R.id.accounts_menu_list);
        // The trial card is expected as the first entry of the accounts menu.
        menu.getChildAt(0).performClick();
        AppRunner.settle(4000);

        ViewGroup offers = activity.findViewById(R.id.oem_bundles_payment_options_list);
        assertNotNull(offers);
        // The offer lists the bundle's publication names joined by ", ".
        assertTrue(AppRunner.texts(offers).contains("The Harbour Times, Le Matin du Lac, El Diario del Sol"));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.oem_bundles_payment_options_sign_in).getVisibility());
    }

    @Test
    public void aRunningTrialShowsItsDaysLeftAndContinueLeavesIt() {
        Activity activity = PurchaseRunner.signedIn("trial@example.com", PASSWORD);

        List<String> texts = AppRunner.texts(activity.findViewById(R.id.free_trial_title).getRootView());
        // The title is formatted with 5 days left, the running trial's remaining days as the
        // server reports them.
        assertTrue(texts.contains(activity.getString(R.string.free_trial_complimentary_access_title, 5L)));
        assertTrue(texts.contains(activity.getString(R.string.onboarding_continue)));
        // A running trial shows only a continue button, with no second choice.
        assertNull(activity.findViewById(R.id.btn_no));

        // The yes button is continue; after it the trial screen is gone.
        activity.findViewById(R.id.btn_yes).performClick();
        AppRunner.settle(1000);
        assertNull(activity.findViewById(R.id.free_trial_title));
    }

    @Test
    public void anEndedTrialOffersToSubscribe() {
        Activity activity = PurchaseRunner.signedIn("expired@example.com", PASSWORD);

        assertEquals(activity.getString(R.string.free_trial_expired_title),
                ((android.widget.TextView) activity.findViewById(R.id.free_trial_title)).getText().toString());
        // For an ended trial the yes button leads on to the subscription offers, which include
        // restore purchases.
        activity.findViewById(R.id.btn_yes).performClick();
        AppRunner.settle(4000);

        assertNull(activity.findViewById(R.id.free_trial_title));
        ViewGroup offers = activity.findViewById(R.id.oem_bundles_payment_options_list);
        assertTrue(AppRunner.texts(offers).contains(activity.getString(R.string.restore_purchases)));
    }

    @Test
    public void signingInFromAnOrderAsAUserWhoseTrialEndedAsksForTheUsersStatus() {
        Activity activity = IssueRunner.home();
        // The device's offers seen first: its status is read for them.
        BundlePaymentTest.openOffers(activity, "hb01");
        // Backing out of the offers returns to the hub after the device's status has been read
        // once.
        activity.onBackPressed();
        AppRunner.settle(500);
        IssueRunner.tap(activity, "The Harbour Times");
        activity = IssueRunner.until(activity, a -> IssueRunner.day(a, java.time.LocalDate.now().getDayOfMonth()) != null, 10);
        // Ordering while signed out brings up a dialog offering to sign in.
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        activity = IssueRunner.until(activity, a -> IssueRunner.dialogTexts().contains(a.getString(R.string.sing_in)), 10);
        // The count is taken before sign-in, so the final check sees only requests made afterward.
        long asked = server.requests().stream().filter(r -> r.equals("POST /api/get-subscription-status")).count();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button opens the sign-in form; the wait ends when its user-name
        // field shows.
        activity = IssueRunner.until(activity, a -> a.findViewById(R.id.authorization_user_name) != null, 10);

        SignInTest.signIn(activity, "expired@example.com", PASSWORD);
        activity = IssueRunner.until(activity, a -> a.findViewById(R.id.free_trial_title) != null, 10);
        assertEquals(activity.getString(R.string.free_trial_expired_title),
                ((android.widget.TextView) activity.findViewById(R.id.free_trial_title)).getText().toString());
        // A larger count means sign-in requested the user's own status, not just the device's
        // status read earlier.
        assertTrue(server.requests().stream().filter(r -> r.equals("POST /api/get-subscription-status")).count() > asked);
    }
}
