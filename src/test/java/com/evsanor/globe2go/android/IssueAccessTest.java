package com.evsanor.globe2go.android;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import app.library3.MyLibraryItem;
import app.ui.AccessHelper;
import com.evsanor.pressreader.android.NewspaperView;
import contentserver.ContentServer;
import contentserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The access check before an issue is read: its licence, its expiry and the clock-back guard. */
@RunWith(RobolectricTestRunner.class)
public class IssueAccessTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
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

    private long requests(String command) {
        return server.requests().stream().filter(r -> r.equals("POST /api/" + command)).count();
    }

    /** Orders the publication's latest issue from the order screen; returns the reader. */
    private Activity orderAndRead(Activity home, String name) {
        Activity activity = home;
        IssueRunner.tap(activity, name);
        activity = IssueRunner.until(activity, a -> IssueRunner.day(a, LocalDate.now().getDayOfMonth()) != null, 10);
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        // The order syncs the library and the issue downloads before the reader opens: as long as
        // ReadingRunner allows for the same step.
        return IssueRunner.until(activity, a -> a instanceof NewspaperView, 60);
    }

    /** Presses the positive button of the alert in front. */
    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anExpiredLicenceIsRenewedWhileTheIssueIsTheAccountsAndRefusedOnceItIsNot() {
        LocalDate today = server.store().today;
        String issueId = "hb01" + today.format(DateTimeFormatter.BASIC_ISO_DATE);
        Activity home = IssueRunner.home();
        // The account bought the paid issue (on the service's web site, say).
        Store.Account account = server.store().accounts.values().iterator().next();
        account.orders.add(issueId);
        IssueRunner.tap(home, "The Harbour Times");
        Activity activity = IssueRunner.until(home, a -> IssueRunner.day(a, LocalDate.now().getDayOfMonth()) != null, 10);
        IssueRunner.tap(activity, activity.getString(R.string.oem_order_btn_ok));
        // A paid issue's access ends: the order says when before the issue opens.
        activity = IssueRunner.until(activity, a -> IssueRunner.dialogTexts().stream()
                .anyMatch(t -> t.startsWith("Access to this publication ends on")), 30);
        confirm();
        Activity reader = IssueRunner.until(activity, a -> a instanceof NewspaperView, 10);

        MyLibraryItem item = DownloadIssueTest.libraryItem("hb01", today);
        AtomicInteger granted = new AtomicInteger();
        item.publishDate = new Date(System.currentTimeMillis() - DAY);
        AccessHelper.checkAccessPermission(reader, null, item, () -> { granted.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        IssueRunner.until(reader, a -> granted.get() == 1, 10);
        assertTrue(item.publishDate.getTime() > System.currentTimeMillis() + 29 * DAY);

        // The order is gone (refunded): the renewal is refused with the service's message.
        account.orders.remove(issueId);
        item.publishDate = new Date(System.currentTimeMillis() - DAY);
        AccessHelper.checkAccessPermission(reader, null, item, () -> { granted.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        IssueRunner.until(reader, a -> IssueRunner.dialogTexts().contains("Your access to this issue has ended"), 10);
        assertEquals(1, granted.get());
    }

    @Test
    public void aClockSetBackAsksForARenewalAndOfflineAnExpiredIssueStaysClosed() {
        Activity reader = orderAndRead(IssueRunner.home(), "Alpine Weekly");
        MyLibraryItem item = DownloadIssueTest.libraryItem("aw04", server.store().today);
        AtomicInteger granted = new AtomicInteger();

        // A licence still running opens at once, without asking the service.
        AccessHelper.checkAccessPermission(reader, null, item, () -> { granted.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        assertEquals(1, granted.get());
        assertEquals(0, requests("renew-download-license"));

        // The clock was set back (a later time was seen before): the licence is renewed first.
        RuntimeEnvironment.getApplication().getSharedPreferences("lasttime", Context.MODE_PRIVATE).edit()
                .putLong("_", System.currentTimeMillis() + 10 * DAY).commit();
        assertTrue(AccessHelper.isLastTimeInFuture(reader));
        AccessHelper.checkAccessPermission(reader, null, item, () -> { granted.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        IssueRunner.until(reader, a -> granted.get() == 2, 20);
        assertEquals(1, requests("renew-download-license"));

        // Offline, an expired issue is not opened: the user is told to connect.
        AppRunner.disconnect();
        item.publishDate = new Date(System.currentTimeMillis() - DAY);
        AccessHelper.checkAccessPermission(reader, null, item, () -> { granted.incrementAndGet(); return kotlin.Unit.INSTANCE; });
        IssueRunner.until(reader, a -> IssueRunner.dialogTexts().contains(a.getString(R.string.read_expired_offline)), 10);
        assertEquals(2, granted.get());
        assertEquals(1, requests("renew-download-license"));
    }
}
