package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import common.PurchaseFlow;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The offers of a purchase (BundlePaymentOptionsFragment, BundlePaymentViewModel) on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BundlePaymentTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the offers of a title as a purchase started from it does (ActivityProvider.openPurchase). */
    static ViewGroup openOffers(Activity activity, String cid) {
        PurchaseFlow flow = new PurchaseFlow(activity);
        flow.setup(cid, PurchaseRunner.service());
        flow.start();
        AppRunner.settle(4000);
        return activity.findViewById(R.id.oem_bundles_payment_options_list);
    }

    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text + " in " + AppRunner.texts(list));
    }

    @Test
    public void theServersBundlesAreOfferedAPurchaseEndsUnpaidAndThereIsNothingToRestore() {
        Activity activity = PurchaseRunner.signedIn(SignInTest.USER, SignInTest.PASSWORD);
        ViewGroup list = openOffers(activity, "hb01");

        // The two bundles, cheapest first, each with its titles, and the restore link.
        assertEquals(List.of("The Harbour Times, Le Matin du Lac, El Diario del Sol",
                "The Harbour Times, Le Matin du Lac, City Business Review, Alpine Weekly, El Diario del Sol",
                activity.getString(R.string.restore_purchases)), AppRunner.texts(list));
        // The user is signed in: no "Sign in" is offered.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.oem_bundles_payment_options_sign_in).getVisibility());

        // The store stand-in has no product to sell: the purchase ends unpaid and nothing reaches the service.
        row(list, "The Harbour Times, Le Matin du Lac, El Diario del Sol").performClick();
        AppRunner.settle(2000);
        assertTrue(PurchaseRunner.lastToast().contains("bundle.daily-news.monthly"));
        assertFalse(server.requests().contains("POST /api/process-inapp-purchases"));
        assertTrue(server.purchases().boughtBundles(SignInTest.USER).isEmpty());

        row(list, activity.getString(R.string.restore_purchases)).performClick();
        AppRunner.settle(2000);
        assertEquals(activity.getString(R.string.restore_purchases_nothing_to_restore), PurchaseRunner.lastToast());
        assertTrue(server.requests().contains("POST /api/process-inapp-purchases"));
    }

    /** A title's offers hold only the bundles that include it, the title named first. */
    @Test
    public void aTitlesOffersHoldOnlyTheBundlesWithIt() {
        Activity activity = PurchaseRunner.signedIn(SignInTest.USER, SignInTest.PASSWORD);
        assertEquals(List.of("City Business Review, The Harbour Times, Le Matin du Lac, Alpine Weekly, El Diario del Sol",
                activity.getString(R.string.restore_purchases)), AppRunner.texts(openOffers(activity, "cb03")));
    }
}
