/*
 * Checks the text view of an issue opened through ReadingRunner against a content server that each
 * test starts and stops. It checks the order of the list's items, with sections as headers and
 * articles by id, and that opening an article from the list shows its title and text. Activities
 * are closed before the server stops.
 */
package com.evsanor.globe2go.android;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.feed.items.ArticleCardModel;
import app.feed.items.SectionHeader;
import app.homefeed.HomeFeedAdapter;
import contentserver.ContentServer;
import dn.ViewFlowBlock;

import static org.junit.Assert.assertEquals;

/** The text view of an opened issue, its article cards and a card opening its article. */
@RunWith(RobolectricTestRunner.class)
public class TextViewTest {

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
    public void theTextViewListsTheIssuesArticlesBySectionOnceAndACardOpensItsArticle() {
        Activity activity = ReadingRunner.textView(ReadingRunner.reader(server), "Die schoensten Wanderwege im Herbst");

        // The list settles with each article of the issue once, in page order under its section.
        activity = AppRunner.follow(activity, java.time.Duration.ofSeconds(2));
        // The items are read from the adapter, not from the views, so the whole list counts, not
        // only the rows on screen.
        RecyclerView list = (RecyclerView) IssueRunner.shown(activity, R.id.recycler_view);
        List<String> cards = new ArrayList<>();
        for (ViewFlowBlock block : ((HomeFeedAdapter) list.getAdapter()).getItems()) {
            // Headers get a "#" prefix so one list can mix sections and article ids. Any other
            // item is cast to ArticleCardModel, so an item of another type fails the test with a
            // ClassCastException.
            cards.add(block.item instanceof SectionHeader ? "#" + ((SectionHeader) block.item).name
                    : ((ArticleCardModel) block.item).article.getDisplayId());
        }
        // Under Reisen, 4006 comes between 4001 and 4002, following page order rather than id
        // order, and no id appears twice.
        assertEquals(List.of("#Reisen", "4001", "4006", "4002", "#Kultur", "4007", "#Kueche", "4003", "4004", "#Sport", "4005"), cards);

        // Opens the article with this title and expects its shown text to match the given
        // sentence.
        ReadingRunner.openArticle(activity, "Die schoensten Wanderwege im Herbst",
                "Zwischen Laerchen und Gletschern: fuenf Routen fuer einen Tag in den Bergen, mit Karten und Tipps.");
    }
}
