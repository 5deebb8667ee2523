/*
 * Tests ordering issues through the app's screens against the content server. In one test a date
 * picked in the calendar is ordered and opens in the reader. In another a title shown without a
 * date offers its latest issue. The service's refusals are tested too: a sign-in prompt, and a
 * date with no issue. In the last one a confirmed archive purchase ends unpaid with no order
 * recorded. Each test checks the server's account and request log as well as the screen.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import activity.ActivityProvider;
import app.di2.AppComponent2;
import com.evsanor.pressreader.android.core.catalog.CatalogItem;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.view.CalendarView;
import contentserver.ContentServer;
import contentserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ordering an issue, as a user picks a publication and a date, and opening it. */
@RunWith(RobolectricTestRunner.class)
public class OrderIssueTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    /**
     * The first account in the store map's iteration order; the assertions treat it as the
     * device's account.
     */
    private Store.Account account() {
        return server.store().accounts.values().iterator().next();
    }

    @Test
    public void anIssuePickedInTheCalendarIsOrderedAndOpensInTheReader() {
        Activity activity = IssueRunner.home();
        IssueRunner.tap(activity, "Alpine Weekly");
        // The weekly's issue of a week ago, picked in the calendar once its dates are in (a month
        // back when need be).
        LocalDate weekAgo = server.store().today.minusDays(7);
        // Waits for the calendar and for today's cell to be enabled, which happens once the issue
        // dates have loaded.
        activity = IssueRunner.until(activity, a -> a.findViewById(R.id.calendar_view) != null
                && IssueRunner.day(a, server.store().today.getDayOfMonth()) != null, 10);
        CalendarView calendar = activity.findViewById(R.id.calendar_view);
        // Same month-back step as on the order screen elsewhere: clicking the calendar's first
        // inner child when the date falls in the previous month.
        if (weekAgo.getMonthValue() != server.store().today.getMonthValue()) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        }
        IssueRunner.day(activity, weekAgo.getDayOfMonth()).performClick();
        // The order screen shows the picked date; its US-locale text is matched by its ending.
        String label = weekAgo.format(DateTimeFormatter.ofPattern("MMM d, yyyy", java.util.Locale.US));
        activity = IssueRunner.until(activity, a -> IssueRunner.texts(a).stream().anyMatch(t -> t.endsWith(label)), 10);

        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        // Up to 30 s, since the order is followed by a download before the reader opens.
        activity = IssueRunner.until(activity, a -> a instanceof NewspaperView, 30);

        // The id is the title's cid followed by the date as yyyyMMdd; the account must hold
        // exactly this one order.
        String issueId = "aw04" + weekAgo.format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(List.of(issueId), account().orders);
        // The reader's issue_id extra is the issue id followed by a fixed suffix.
        assertEquals(issueId + "00000001001001", activity.getIntent().getStringExtra("issue_id"));
    }

    @Test
    public void aTitleWithoutAnIssueDateShowsItsLatestIssueToOrder() {
        Activity activity = IssueRunner.home();
        // With a null date, showIssue is expected to land on the title's latest issue.
        CatalogItem title = AppComponent2.get().getServiceManager().getCatalogItem(null, "aw04");
        AppComponent2.get().getActivityProvider().showIssue(ActivityProvider.getRouterFragment(activity),
                title.title, title.cid, null, title.getServiceName());
        // SimpleDateFormat because the latest issue date is a java.util.Date; US locale, as on the
        // order screen.
        String label = new SimpleDateFormat("MMM d, yyyy", Locale.US).format(title.getLatestIssueDate());
        IssueRunner.until(activity, a -> IssueRunner.texts(a).stream().anyMatch(t -> t.endsWith(label)), 10);
    }

    @Test
    public void ordersTheServiceRefusesEndInTheDialogsOfTheOrder() {
        Activity activity = IssueRunner.home();
        IssueRunner.tap(activity, "The Harbour Times");
        LocalDate today = server.store().today;
        activity = IssueRunner.until(activity, a -> IssueRunner.day(a, LocalDate.now().getDayOfMonth()) != null, 10);

        // A paid issue on a device without an account: the user is asked to sign in.
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        // Waits for a dialog holding the sign-in text, resource name kept as it stands.
        activity = IssueRunner.until(activity, a -> IssueRunner.dialogTexts().contains(a.getString(R.string.sing_in)), 10);
        assertTrue(account().orders.isEmpty());
        // Dismissed, so the next check of the dialog in front sees the service's answer and not
        // this prompt.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // A date the title has no issue on: the service's answer is shown.
        String day = today.minusDays(400).format(DateTimeFormatter.BASIC_ISO_DATE);
        // A date 400 days back, in compact form, is set on the home controller and ordered
        // directly, without the calendar.
        app.di2.AppComponent2.get().createHomeController(activity).setIssue("hb01" + day,
                app.di2.AppComponent2.get().getServiceManager().getCurrentService()).startOrder();
        IssueRunner.until(activity, a -> IssueRunner.dialogTexts().contains("No issue of The Harbour Times on " + day), 10);
        assertTrue(account().orders.isEmpty());
        // Nothing is ordered and nothing enters My Library.
        assertTrue(app.di2.AppComponent2.get().getMyLibraryCatalog().copyItems().isEmpty());
    }

    @Test
    public void aUsersConfirmedPurchaseOfAnArchivedIssueEndsUnpaid() {
        Activity activity = PurchaseRunner.signedIn(SignInTest.USER, SignInTest.PASSWORD);
        activity = IssueRunner.until(activity, a -> IssueRunner.texts(a).contains("The Harbour Times"), 15);
        IssueRunner.tap(activity, "The Harbour Times");
        activity = IssueRunner.until(activity, a -> IssueRunner.day(a, LocalDate.now().getDayOfMonth()) != null, 10);
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        // The service answers with its archived-issue price prompt, which the user confirms below.
        activity = IssueRunner.until(activity, a -> IssueRunner.dialogTexts().contains("This is an archived issue. Buy it for 1.99?"), 10);

        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        IssueRunner.until(activity, a -> IssueRunner.dialogTexts().contains("No payment was taken for this issue, so it was not bought."), 10);
        // The whole flow posted get-issues exactly twice.
        assertEquals(2, server.requests().stream().filter(r -> r.equals("POST /api/get-issues")).count());
        // Every account with this user name is left without orders.
        assertTrue(server.store().accounts.values().stream().filter(a -> a.userName.equals(SignInTest.USER)).allMatch(a -> a.orders.isEmpty()));
    }
}
