/*
 * Drives downloads of issues against a local content server and checks what the library, the files
 * and the notifications show. One path orders an issue from its order screen and waits until the
 * library entry becomes openable. It then checks the issue's six files, the progress notice and
 * the ready notice, opens the issue from that notice, and opens it again offline and with a broken
 * PDF. Two other paths order through the XML API and then deliver a content-available push to the
 * sync service. In the first the issue arrives; in the second a refunded issue is never fetched.
 * After each test the activities are closed and the server is stopped.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.ZoneId;
import java.util.Date;

import app.di2.AppComponent2;
import app.ixdarix.NewspaperOpenHelper;
import app.library3.MyLibraryItem;
import app.newspaper.actions.BaseActivity;
import com.evsanor.pressreader.android.NewspaperView;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading an ordered issue. */
@RunWith(RobolectricTestRunner.class)
public class DownloadIssueTest {

    /**
     * Started anew for each test. Tests read its store for dates, accounts and orders, and its
     * request log for what the app asked.
     */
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
     * The catalog is keyed by a Date. A LocalDate becomes the instant of its 00:00 in the JVM's
     * default zone, which yields null when the library has no entry.
     */
    static MyLibraryItem libraryItem(String cid, java.time.LocalDate date) {
        return AppComponent2.get().getMyLibraryCatalog().findByCidAndDate(cid,
                Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    /** The texts of the notifications showing. */
    static java.util.List<String> notifications() {
        // Each notification becomes "title: text"; string concatenation turns a missing extra into
        // "null" rather than failing.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.app.Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        return texts;
    }

    /**
     * Orders the publication's issue of the date with the order screen's download button and waits
     * until it is downloaded; the notifications shown meanwhile are collected.
     */
    static Activity download(Activity home, String name, String cid, java.time.LocalDate date, java.util.Set<String> shown) {
        // Tapping the publication opens its order screen with a calendar. The wait ends once the
        // calendar shows the cell for the device's current day of month.
        IssueRunner.tap(home, name);
        Activity activity = IssueRunner.until(home, a -> IssueRunner.day(a, java.time.LocalDate.now().getDayOfMonth()) != null, 10);
        // Today's issue is ordered from the screen the publication opens with, so the calendar is
        // used only for other dates.
        if (!date.equals(java.time.LocalDate.now())) {
            // An issue of this month picked in the calendar opens its own order screen.
            IssueRunner.day(activity, date.getDayOfMonth()).performClick();
            // The label uses the US short month, the day without padding and a four-digit year,
            // which matches the order screen's date text.
            String label = date.format(java.time.format.DateTimeFormatter.ofPattern("MMM d, yyyy", java.util.Locale.US));
            activity = IssueRunner.until(activity, a -> IssueRunner.texts(a).stream().anyMatch(t -> t.endsWith(label)), 10);
        }
        IssueRunner.shown(activity, R.id.order_download_progress).performClick();
        // The non-short-circuit | calls addAll on every poll, so each notification shown while the
        // download runs is collected before the issue becomes openable.
        return IssueRunner.until(activity, a -> shown.addAll(notifications()) | libraryItem(cid, date) != null
                && libraryItem(cid, date).isOpenable(), 30);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOrderedIssueIsDownloadedWithItsProgressAndReadyNoticeAndOpensOffline() throws Exception {
        // The date comes from the server's store, not the device clock, so the issue ordered is
        // one the server serves.
        java.time.LocalDate today = server.store().today;
        java.util.Set<String> shown = new java.util.HashSet<>();
        Activity activity = download(IssueRunner.home(), "Alpine Weekly", "aw04", today, shown);

        MyLibraryItem item = libraryItem("aw04", today);
        // File.length() is 0 for a missing file, so each check fails both for a file not written
        // and for an empty one.
        for (File file : new File[]{item.getPagesFile(), item.getSmallPagesFile(), item.getPdfFile(), item.getLayoutFile(),
                item.getIndexFile(), item.getThumbnailFile()}) {
            assertTrue(file + " is downloaded", file.length() > 0);
        }
        assertTrue(item.isFullyDownloaded());
        assertEquals(100, item.getProgress());
        // The download's progress showed in a notification, which gave way to the issue's ready notice.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith(": Alpine Weekly")));
        // The ready notice's text is the issue date formatted with date_format_1 in the default
        // locale.
        String ready = "Alpine Weekly: " + item.getIssueDateString(activity.getString(R.string.date_format_1), java.util.Locale.getDefault());
        // Waiting until this is the only notification checks that the progress notice was removed,
        // not just that the ready notice appeared.
        IssueRunner.until(activity, a -> notifications().equals(java.util.List.of(ready)), 10);
        // Tapped, it opens the issue in the reader.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notice's contentIntent stands for the user's tap.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        Activity opened = IssueRunner.until(activity, a -> a instanceof NewspaperView, 10);
        assertEquals(item.getIssueKey(), opened.getIntent().getStringExtra("issue_id"));

        // Offline, with the server gone, the downloaded issue still opens in the reader.
        server.stop();
        // With the server stopped, opening by cid and date has to use the downloaded files only.
        NewspaperOpenHelper.openByDate((BaseActivity) activity, "aw04", item.getIssueDate());
        Activity reader = IssueRunner.until(activity, a -> a instanceof NewspaperView, 10);
        assertEquals(item.getIssueKey(), reader.getIntent().getStringExtra("issue_id"));
        // It draws its first page, under the graphics the app runs with, without asking to download it again.
        IssueRunner.until(reader, a -> ((NewspaperView) a).renderView.getDisplayBox().getPageViews()[0].getCachedBitmap() != null, 20);
        // No dialog means the reader did not ask to download the issue again.
        assertEquals(java.util.List.of(), IssueRunner.dialogTexts());

        // An issue whose document is broken is offered for download again.
        java.nio.file.Files.write(item.getPdfFile().toPath(), "%PDF-".getBytes());
        // The PDF now holds only its five-byte header, so opening the issue this time must lead to
        // the redownload prompt.
        NewspaperOpenHelper.openByDate((BaseActivity) activity, "aw04", item.getIssueDate());
        IssueRunner.until(reader, a -> IssueRunner.dialogTexts().contains(a.getString(R.string.redownload_issue)), 10);
    }

    /** Orders an issue for the account from elsewhere (another of its devices), by the XML API. */
    private void orderElsewhere(String activationNumber, String cid, java.time.LocalDate date) throws Exception {
        // get-issues is posted as XML to the server's API root, which stands for an order made
        // from another device.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.apiRoot() + "get-issues").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // The request carries the activation number as the session and the date in BASIC_ISO_DATE
        // form, eight digits with no separators.
        connection.getOutputStream().write(("<nd><request command=\"get-issues\"><session activation-number=\"" + activationNumber
                + "\"/><params><CID>" + cid + "</CID><issueDate>" + date.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                + "</issueDate></params></request></nd>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Only the status is checked; the response body is not read.
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void anIssueOrderedElsewhereArrivesWhenThePushSaysTheLibraryHasNews() throws Exception {
        // A week back keeps the issue apart from today's.
        java.time.LocalDate weekAgo = server.store().today.minusDays(7);
        Activity home = IssueRunner.home();
        // The first key of the accounts map serves as the activation number.
        orderElsewhere(server.store().accounts.keySet().iterator().next(), "aw04", weekAgo);
        // Ordering elsewhere alone does not put the issue in this device's library; the push below
        // does.
        assertEquals(null, libraryItem("aw04", weekAgo));

        // The content-available extra marks the push that tells the app its library has news.
        android.content.Intent push = new android.content.Intent().putExtra("content-available", "1");
        // The service is built and handleIntent is called directly on the test thread, so the sync
        // runs as if a push had arrived.
        org.robolectric.Robolectric.buildIntentService(
                com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncIntentService.class, push).create().handleIntent();
        IssueRunner.until(home, a -> libraryItem("aw04", weekAgo) != null && libraryItem("aw04", weekAgo).isOpenable(), 30);
        assertTrue(libraryItem("aw04", weekAgo).isFullyDownloaded());
    }

    @Test
    public void anIssueTheServiceNoLongerActivatesIsNotDownloaded() throws Exception {
        java.time.LocalDate today = server.store().today;
        // The issue id is the cid followed by the date's eight digits, and it is the entry the
        // account's orders hold.
        String issueId = "hb01" + today.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        Activity home = IssueRunner.home();
        contentserver.Store.Account account = server.store().accounts.values().iterator().next();
        // Bought elsewhere and delivered to the library, then refunded before the download.
        account.orders.add(issueId);
        orderElsewhere(account.activationNumber, "hb01", today);
        account.orders.remove(issueId);

        android.content.Intent push = new android.content.Intent().putExtra("content-available", "1");
        org.robolectric.Robolectric.buildIntentService(
                com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncIntentService.class, push).create().handleIntent();
        // The wait ends once the app has asked for activation, and the settle gives it time to act
        // on the refusal.
        IssueRunner.until(home, a -> server.requests().contains("GET /api/issue/activation"), 20);
        AppRunner.settle(1000);

        // The entry exists but stays unopenable and idle, and no content request for hb01 ever
        // reached the server.
        MyLibraryItem item = libraryItem("hb01", today);
        assertFalse(item.isOpenable());
        assertFalse(item.isDownloading());
        assertFalse(item.getPagesFile().exists());
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("GET /api/issue/hb01")));
    }
}
