/*
 * Tests My Library holding two issues of the weekly "aw04": today's and the one from a week
 * before. The helper downloads today's issue, then picks the older date in the order screen's
 * calendar, paging a month back when needed. It starts that download and waits until the item can
 * be opened. The tests then open the library through the app's own intent. They check the
 * newest-first order, deletion by long tap, and the clean-up once the per-title limit drops to
 * one.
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

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.di2.AppComponent2;
import app.library3.MyLibraryItem;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My Library with the issues downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // Closes the app's activities before the server goes, so no screen keeps calling a stopped
        // server.
        AppRunner.closeAll();
        server.stop();
    }

    /**
     * Weekday, month, day without a leading zero and four-digit year, in the default locale,
     * matching the library's item labels exactly.
     */
    private static String label(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.getDefault()));
    }

    /** Downloads the weekly's latest issue and that of a week before; returns the order screen. */
    private Activity downloadTwoIssues(LocalDate today, LocalDate weekAgo) {
        Activity activity = DownloadIssueTest.download(IssueRunner.home(), "Alpine Weekly", "aw04", today, new HashSet<>());
        // Across a month boundary, the calendar's first inner child is clicked to show the earlier
        // month. For example, on the 3rd the issue from seven days back falls in the previous
        // month.
        if (weekAgo.getMonthValue() != today.getMonthValue()) {
            ((ViewGroup) ((ViewGroup) IssueRunner.shown(activity, R.id.calendar_view)).getChildAt(0)).getChildAt(0).performClick();
        }
        // day() finds only an enabled cell showing that day's number.
        IssueRunner.day(activity, weekAgo.getDayOfMonth()).performClick();
        // US-locale text, so the wait matches the order screen's date label by its ending.
        String date = weekAgo.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US));
        activity = IssueRunner.until(activity, a -> IssueRunner.texts(a).stream().anyMatch(t -> t.endsWith(date)), 10);
        // Tapping the download control starts the picked issue's download.
        IssueRunner.shown(activity, R.id.order_download_progress).performClick();
        // Holds once the older item is in the library and openable; up to 30 s for the download.
        return IssueRunner.until(activity, a -> DownloadIssueTest.libraryItem("aw04", weekAgo) != null
                && DownloadIssueTest.libraryItem("aw04", weekAgo).isOpenable(), 30);
    }

    @Test
    public void downloadedIssuesShowNewestFirstAndADeletedOneTakesItsFiles() {
        LocalDate today = server.store().today;
        LocalDate weekAgo = today.minusDays(7);
        Activity activity = downloadTwoIssues(today, weekAgo);

        // My Library opens where the app opens it (the download notification's intent).
        activity.startActivity(AppComponent2.get().getActivityProvider().libraryIntent());
        activity = IssueRunner.until(activity, a -> IssueRunner.shown(a, R.id.my_library_downloads) != null
                && IssueRunner.texts(a).contains(label(weekAgo)), 10);
        List<String> texts = IssueRunner.texts(activity);
        // Newest first: today's label must come before the older one.
        assertTrue(texts.toString(), texts.indexOf(label(today)) < texts.indexOf(label(weekAgo)));

        MyLibraryItem older = DownloadIssueTest.libraryItem("aw04", weekAgo);
        // The files are checked to exist first, so their absence later proves the delete removed
        // them.
        File olderFiles = older.getIssueDir(false);
        assertTrue(olderFiles.exists());
        // A long press selects the item and shows the delete action.
        IssueRunner.longTap(activity, label(weekAgo));
        IssueRunner.shown(activity, R.id.my_library_delete).performClick();
        activity = IssueRunner.until(activity, a -> !IssueRunner.texts(a).contains(label(weekAgo)) && !olderFiles.exists(), 10);

        assertTrue(IssueRunner.texts(activity).contains(label(today)));
        assertNull(DownloadIssueTest.libraryItem("aw04", weekAgo));
        // The other issue's files are left in place.
        assertTrue(DownloadIssueTest.libraryItem("aw04", today).getIssueDir(false).exists());
    }

    @Test
    public void theCleanUpKeepsTheLatestDeliveredIssuesOfATitleUpToTheLimit() {
        LocalDate today = server.store().today;
        LocalDate weekAgo = today.minusDays(7);
        Activity activity = downloadTwoIssues(today, weekAgo);
        // Captured now, because today's item leaves the library in the clean-up.
        File firstDelivered = DownloadIssueTest.libraryItem("aw04", today).getIssueDir(false);

        // One issue a title at most: opening My Library cleans up the one delivered first.
        AppComponent2.get().getUserSettings().preferences.edit()
                .putInt(app.config2.UserSettings.KEY_MAX_ITEMS_PER_CATALOG, 1).commit();
        activity.startActivity(AppComponent2.get().getActivityProvider().libraryIntent());
        // Today's issue was delivered first, so with a limit of one it goes. The week-old issue,
        // delivered later, stays even though its date is older.
        activity = IssueRunner.until(activity, a -> IssueRunner.shown(a, R.id.my_library_downloads) != null
                && IssueRunner.texts(a).contains(label(weekAgo)) && !firstDelivered.exists(), 10);

        assertNull(DownloadIssueTest.libraryItem("aw04", today));
        assertTrue(DownloadIssueTest.libraryItem("aw04", weekAgo).isOpenable());
        assertFalse(IssueRunner.texts(activity).contains(label(today)));
    }
}
