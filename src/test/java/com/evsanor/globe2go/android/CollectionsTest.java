package com.evsanor.globe2go.android;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Set;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;

/** Job 5: an article of the text view saved to the reader's collections with its card's bookmark. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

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

    @Test
    public void aCardsBookmarkSavesItsArticleToReadLaterOnTheServer() {
        Activity activity = ReadingRunner.textView(ReadingRunner.reader(server), "Die schoensten Wanderwege im Herbst");
        activity = AppRunner.follow(activity, Duration.ofSeconds(2));
        RecyclerView list = (RecyclerView) IssueRunner.shown(activity, R.id.recycler_view);
        View bookmark = null;
        for (int i = 0; bookmark == null && i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains("Die schoensten Wanderwege im Herbst")) {
                bookmark = list.getChildAt(i).findViewById(R.id.bookmark_container);
            }
        }
        bookmark.performClick();
        long account = server.store().accounts.values().iterator().next().accountNumber;
        IssueRunner.until(activity, a -> !server.collections().articles(account, "readlater").isEmpty(), 10);
        assertEquals(Set.of("4001"), server.collections().articles(account, "readlater"));
    }
}
