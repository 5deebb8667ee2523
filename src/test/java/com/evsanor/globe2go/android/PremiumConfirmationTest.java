/*
 * Drives the app from sign-in to reader against a local ContentServer that each test starts and
 * stops. A user whose subscription covers paid issues orders today's issue of The Harbour Times.
 * The test expects a premium confirmation screen in place of payment options, and expects that
 * screen's action button to finish it. Back on the order screen, a dialog should say when access
 * ends. Accepting that dialog opens the reader on the issue of the server's today.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.action.HostActivity;
import com.evsanor.pressreader.android.NewspaperView;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An order that needs no payment (the user's subscription covers it) is confirmed (PremiumConfirmationFragment) instead of offered. */
@RunWith(RobolectricTestRunner.class)
public class PremiumConfirmationTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server on the default port, so the store's today and catalogue that
        // the assertions read start out the same every time.
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    @Test
    public void orderingAsAUserWithAnActiveSubscriptionConfirmsPremiumAndOpensTheIssue() {
        Activity activity = PurchaseRunner.signedIn("premium@example.com", "premium123");
        activity = IssueRunner.until(activity, a -> IssueRunner.texts(a).contains("The Harbour Times"), 15);
        IssueRunner.tap(activity, "The Harbour Times");
        // A cell for today's day of the month shows that the title's order screen has loaded its
        // current issue before the order button is tapped.
        activity = IssueRunner.until(activity, a -> IssueRunner.day(a, LocalDate.now().getDayOfMonth()) != null, 10);
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));

        // The subscription covers the paid issue: no offer, the premium welcome instead.
        Activity confirmation = IssueRunner.until(activity, a -> a.findViewById(R.id.tv_title) != null, 15);
        assertEquals(HostActivity.class, confirmation.getClass());
        assertEquals(confirmation.getString(R.string.premium_confirmation_premium),
                ((TextView) confirmation.findViewById(R.id.tv_title)).getText().toString());
        // The missing payment options list is what tells the confirmation apart from a purchase
        // offer, since both come up after the order button.
        assertNull(confirmation.findViewById(R.id.oem_bundles_payment_options_list));

        confirmation.findViewById(R.id.btn_action).performClick();
        assertTrue(confirmation.isFinishing());
        // Back on the order screen, the issue is the user's: a paid issue's access says when it ends.
        activity = IssueRunner.until(AppRunner.back(confirmation), a -> IssueRunner.dialogTexts().stream()
                .anyMatch(t -> t.startsWith("Access to this publication ends on")), 30);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Activity reader = IssueRunner.until(activity, a -> a instanceof NewspaperView, 30);
        // The issue id is the title code hb01 followed by the server's today as yyyyMMdd;
        // startsWith accepts anything the id carries after the date.
        assertTrue(reader.getIntent().getStringExtra("issue_id").startsWith("hb01" + server.store().today.format(DateTimeFormatter.BASIC_ISO_DATE)));
    }
}
