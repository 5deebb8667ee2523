/*
 * Opens an article's text view, finds the card that shows a given headline and taps its bookmark.
 * Online, the test waits until the server's "readlater" collection for the account holds article
 * 4001. Offline, it taps twice and checks that no collections request reached the server and that
 * the offline action table holds one collections update keyed 4001. It then reconnects, broadcasts
 * the connectivity change, and waits for the server to get the article and for the queue to empty.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Set;

import app.offline.actions.UpdateArticleCollectionsAction;
import app.offline.db.OfflineActionStore;
import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An article of the text view saved to the reader's collections with its card's bookmark,
 * and offline kept in the offline queue until the device is online again.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        // A new process: the connectivity receiver and state belong to this test's application.
        app.di2.AppComponent2.instance = null;
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void stopServer() {
        AppRunner.closeAll();
        server.stop();
    }

    @Test
    public void aCardsBookmarkSavesItsArticleToReadLaterOnTheServer() {
        Activity activity = textView();
        bookmark(activity, "Die schoensten Wanderwege im Herbst").performClick();
        // Takes the first account in the server store. If there were several, the choice would
        // follow the map's iteration order.
        long account = server.store().accounts.values().iterator().next().accountNumber;
        // Polls the server until the collection is non-empty, then requires exactly one article,
        // 4001.
        IssueRunner.until(activity, a -> !server.collections().articles(account, "readlater").isEmpty(), 10);
        assertEquals(Set.of("4001"), server.collections().articles(account, "readlater"));
    }

    @Test
    public void offlineTheBookmarkWaitsInTheOfflineQueueOnceHoweverOftenItIsTappedAndGoesOutOnline() {
        Activity activity = textView();
        // Disconnected before the taps, so both bookmark changes are made offline.
        AppRunner.disconnect();
        bookmark(activity, "Die schoensten Wanderwege im Herbst").performClick();
        AppRunner.settle(1000);
        bookmark(activity, "Die schoensten Wanderwege im Herbst").performClick();
        AppRunner.settle(1000);

        // Any request path containing "/collections" counts, so no collection call of any kind may
        // reach the server while offline.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/collections")));
        // Filtering on the action type counts only collection updates. Two taps must leave a
        // single row keyed 4001, so repeats for the same article are held once.
        try (Cursor queued = OfflineActionStore.getDatabase().query(OfflineActionStore.TABLE, null,
                "action_type=?", new String[]{String.valueOf(UpdateArticleCollectionsAction.TYPE)}, null, null, null)) {
            assertEquals(1, queued.getCount());
            queued.moveToFirst();
            assertEquals("4001", queued.getString(queued.getColumnIndexOrThrow("action_key")));
        }

        // Back online (Android tells the app so), the queued bookmark is sent and leaves the queue.
        AppRunner.connectWifi();
        // Sent after connectWifi, so a receiver that checks connectivity when the broadcast
        // arrives finds the device online.
        activity.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        long account = server.store().accounts.values().iterator().next().accountNumber;
        IssueRunner.until(activity, a -> !server.collections().articles(account, "readlater").isEmpty(), 10);
        assertEquals(Set.of("4001"), server.collections().articles(account, "readlater"));
        // queryNumEntries counts every row of the table, of any action type, so this waits for the
        // whole queue to drain.
        IssueRunner.until(activity, a -> DatabaseUtils.queryNumEntries(OfflineActionStore.getDatabase(), OfflineActionStore.TABLE) == 0, 10);
    }

    private Activity textView() {
        // Opens the reader against this server and goes to the text view of the named article.
        // AppRunner.follow, with a two-second limit, yields the activity the cards are looked up
        // in.
        Activity activity = ReadingRunner.textView(ReadingRunner.reader(server), "Die schoensten Wanderwege im Herbst");
        return AppRunner.follow(activity, Duration.ofSeconds(2));
    }

    /** The bookmark of the text view's card that shows the title. */
    private static View bookmark(Activity activity, String title) {
        // Only the card views currently laid out are searched, so the title must be on screen.
        // Otherwise an AssertionError names it.
        RecyclerView list = (RecyclerView) IssueRunner.shown(activity, R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i).findViewById(R.id.bookmark_container);
            }
        }
        throw new AssertionError("No card of " + title);
    }
}
