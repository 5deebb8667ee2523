package com.evsanor.globe2go.android;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.action.HostActivity;
import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: an order that needs no payment is confirmed (PremiumConfirmationFragment) instead of offered. */
@RunWith(RobolectricTestRunner.class)
public class PremiumConfirmationTest {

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
    public void withPaymentOffTheOrderScreenConfirmsPremiumAndContinueCloses() {
        Activity activity = PurchaseRunner.signedIn(SignInTest.USER, SignInTest.PASSWORD);
        // A service whose payments are off, as its configuration may say.
        AppComponent2.get().getAppConfiguration().payment.enabled = false;

        // The order hands its result to the payment screen, as OrderHelper does for a readable issue.
        AppComponent2.get().createHomeController(activity).openIssueDirectly(new GetIssuesResponse());
        Activity confirmation = AppRunner.follow(activity, Duration.ofSeconds(3));

        assertEquals(HostActivity.class, confirmation.getClass());
        assertEquals(confirmation.getString(R.string.premium_confirmation_premium),
                ((TextView) confirmation.findViewById(R.id.tv_title)).getText().toString());
        // No issue to open: the one button continues.
        assertEquals(confirmation.getString(R.string.premium_confirmation_continue),
                ((TextView) confirmation.findViewById(R.id.btn_action)).getText().toString());
        assertNull(activity.findViewById(R.id.oem_bundles_payment_options_list));

        confirmation.findViewById(R.id.btn_action).performClick();
        assertTrue(confirmation.isFinishing());
    }
}
